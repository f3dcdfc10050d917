// Stand-in for zxing-android-embedded's CaptureManager internals (its barcode view, beep manager and
// handler are private in the served 4.3.0, and returnResult is protected): the same capture manager
// with those three parts open to the app's decode callback.
package n4;

import android.app.Activity;
import android.os.Handler;

import com.google.zxing.client.android.BeepManager;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

public class j_2 extends CaptureManager {
    public final DecoratedBarcodeView b;
    public final BeepManager i;
    public final Handler j;

    public j_2(Activity activity, DecoratedBarcodeView barcodeView) {
        super(activity, barcodeView);
        this.b = barcodeView;
        this.i = new BeepManager(activity);
        this.j = new Handler();
    }

    /** Returns the result to the calling activity and finishes it. */
    public void deliverResult(BarcodeResult result) {
        returnResult(result);
    }
}
