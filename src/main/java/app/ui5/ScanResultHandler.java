/*
 * Callback object for a continuous barcode scan screen that also receives profile install results.
 * For each decoded barcode with text, it plays a sound through the host activity's media player.
 * In scan mode 0 it then returns the text to the caller and closes the screen. Result codes from
 * the profile installer are passed on to the host as its result code.
 */
package app.ui5;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;

import androidx.profileinstaller.ProfileInstallReceiver;

import app.ui2.MediaReleaseListener;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.evdenor.xnapppresales.adapter.ContinuousCaptureActivity;
import com.evdenor.xnappsales.R;
import profileinstall.ProfileInstallStatusReceiver;
import app.util4.AppHelper;

import java.io.Serializable;
import java.util.List;

public final class ScanResultHandler implements BarcodeCallback, ProfileInstallStatusReceiver {
    /**
     * Held as Object and cast in each callback. barcodeResult needs a ContinuousCaptureActivity
     * and onReceiveResult needs a ProfileInstallReceiver, and both casts sit outside any catch.
     */
    public final Object  host;

    public ScanResultHandler(Object host) {
        this.host = host;
    }

    @Override
    public void possibleResultPoints(List barcodes) {

    }

    @Override
    public void barcodeResult(BarcodeResult barcodeResult) {
        ContinuousCaptureActivity activity = (ContinuousCaptureActivity) host;
        try {
            if (barcodeResult.getText() != null) {
                // A new player is created for each result and replaces the one stored on the
                // activity.
                activity.mediaPlayer = MediaPlayer.create(activity, R.raw.s1);
                activity.mediaPlayer.setOnCompletionListener(new MediaReleaseListener(2));
                activity.mediaPlayer.start();
                // In scan mode 0, the first result is returned with RESULT_OK and the screen
                // closes. Other modes keep scanning.
                if (activity.scanMode == 0){
                    Intent data = new Intent();
                    // Add the scan result as an extra to the Intent
                    data.putExtra("SCAN_RESULT", barcodeResult.getText());
                    activity.setResult(Activity.RESULT_OK, data);
                    activity.finish();
                }
            }
        } catch (Exception ex) {
            AppHelper.logException("Exception in Barcode result ", ex, ScanResultHandler.class.getSimpleName());
        }
    }

    @Override
    public void onReceiveResult(Serializable result, int resultCode) {
        if (resultCode == 6 || resultCode == 7 || resultCode == 8) {
            Throwable ex =((Throwable)result);
        }
        ((ProfileInstallReceiver)host).setResultCode(resultCode);
    }
}
