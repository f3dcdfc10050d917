/*
 * Hosts a barcode scanner view that decodes codes continuously and passes results to a
 * CustomerDataSource callback built from the scanner view and the activity's ScanResultHandler.
 * onCreate reads the scan mode, inflates the layout and starts decoding. onResume and onPause
 * start and stop the scanner along with the activity. The pause, resume and triggerScan handlers
 * let buttons control it, and triggerScan replaces continuous decoding with a one-shot decode
 * through a fresh callback.
 */
package com.evdenor.xnapppresales.adapter;

import android.app.Activity;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import app.data.CustomerDataSource;

import app.util4.AppHelper;

import app.ui5.ScanResultHandler;

import com.journeyapps.barcodescanner.BarcodeView;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.evdenor.xnappsales.R;

/**
 * Activity that scans barcodes continuously and hands the results to a {@link ScanResultHandler}.
 */
public class ContinuousCaptureActivity extends Activity {

    public DecoratedBarcodeView barcodeView;
    public MediaPlayer mediaPlayer;
    /**
     * Created in the constructor, before onCreate, so the callbacks built in onCreate and in
     * triggerScan all share this one handler for the activity's lifetime.
     */
    public final ScanResultHandler captureManager;
    public int scanMode;

    public ContinuousCaptureActivity() {
        System.currentTimeMillis();
        captureManager = new ScanResultHandler(this);
        scanMode = 0;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // Falls back to mode 0 when the starting intent carries no such extra.
            scanMode = getIntent().getIntExtra("com.evdenor.xnappresales.INTENT_DATA_SCAN_MODE", 0);
            setContentView(R.layout.continuous_scan);

            barcodeView = (DecoratedBarcodeView) findViewById(R.id.barcode_scanner);

            barcodeView.setStatusText("");
            TextView txtView = barcodeView.getStatusView();

            txtView.setGravity(Gravity.CENTER_HORIZONTAL);

            // Start decoding continuously, forwarding results to the captureManager.
            BarcodeView decoder = barcodeView.getBarcodeView();
            CustomerDataSource callback = new CustomerDataSource(barcodeView, captureManager);
            decoder.decodeContinuous(callback);
            // A margin fraction of zero leaves no margin around the scanning frame inside the
            // view.
            barcodeView.getBarcodeView().setMarginFraction(0.0);

            TextView tvBarCode = (TextView) findViewById(R.id.tvBarCode);
            Typeface typeface = Typeface.createFromAsset(getAssets(), "SofiaSans-Regular.ttf");
            tvBarCode.setTypeface(typeface);
        } catch (Exception ex) {
            // Failures are only logged and the activity keeps running. barcodeView is assigned and
            // decoding started before the status view and font steps, so a failure in those later
            // steps still leaves a working scanner.
            AppHelper.logException("Exception onCreate ", ex, getClass().getSimpleName());
        }
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // The scanner view gets the key first, and the activity's default handling runs only when
        // the view does not consume it.
        return barcodeView.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @Override
    public final void onPause() {
        super.onPause();
        barcodeView.pause();
    }

    /**
     * The View parameter fits the onClick handler signature, so layouts can bind this method and
     * resume directly to buttons.
     */
    public void pause(View view) {
        barcodeView.pause();
    }

    public void resume(View view) {
        barcodeView.resume();
    }

    public void triggerScan(View view) {
        // Decode a single barcode only.
        BarcodeView decoder = barcodeView.getBarcodeView();
        CustomerDataSource callback = new CustomerDataSource(barcodeView, captureManager);
        // A new callback is handed over for the single decode, so results still reach the same
        // captureManager.
        decoder.decodeSingle(callback);
    }

    @Override
    public final void onResume() {
        super.onResume();
        barcodeView.resume();
    }
}
