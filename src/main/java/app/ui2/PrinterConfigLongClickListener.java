/*
 * Opens the Bluetooth device configuration screen on a long press, started through the shared
 * pending-intent helper with request code 1. Mode 0 asks for printer setup and mode 1 for scanner
 * setup, and both cast the activity to ConfigV1. Any other mode sends no Mode extra and expects a
 * Config activity. Every branch returns false, so the long press is not reported as consumed.
 */
package app.ui2;

import android.content.Intent;
import android.view.View;

import com.evdenor.xnapppresales.forms.BTPrinterConfig;
import com.evdenor.xnapppresales.forms.Config;
import com.evdenor.xnapppresales.forms.ConfigV1;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;

import app.util4.CommonMethods;

public final class PrinterConfigLongClickListener implements View.OnLongClickListener {
    public final int mode;
    public final VelmetixBaseActivity activity;

    public PrinterConfigLongClickListener(int type, VelmetixBaseActivity activity) {
        this.mode = type;
        this.activity = activity;
    }
	
	@Override
	public final boolean onLongClick(View v) {
		boolean longClicked = false;
		Intent intent;
		
		switch (this.mode) {
			case 0:
				// The "Mode" extra tells the opened screen which kind of device to configure.
				intent = new Intent((ConfigV1)this.activity, (Class<?>)BTPrinterConfig.class);
				intent.putExtra("Mode", "Printer");
				CommonMethods.startPendingIntent((ConfigV1)this.activity, intent, 1);
				longClicked = false;
	
				return longClicked;

			case 1:
				intent = new Intent((ConfigV1)this.activity, (Class<?>)BTPrinterConfig.class);
				intent.putExtra("Mode", "Scanner");
				CommonMethods.startPendingIntent((ConfigV1)this.activity, intent, 1);
				longClicked = false;
	
				return longClicked;

			default:
				intent = new Intent((Config)this.activity, (Class<?>)BTPrinterConfig.class);
				CommonMethods.startPendingIntent((Config)this.activity, intent, 1);
				longClicked = false;
				return longClicked;
		}
	}
}
