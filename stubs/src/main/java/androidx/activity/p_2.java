// Stand-in for an androidx.activity merged-lambda runnable that the served version does not hold: kind 10
// hands a decoded barcode from app.ui4.VanStockImageListener to its capture manager (n4.j_2).
package androidx.activity;

import app.ui4.VanStockImageListener;
import com.journeyapps.barcodescanner.BarcodeResult;

public final class p_2 implements Runnable {
    public final int kind;
    public final Object target;
    public final Object argument;

    public p_2(int kind, Object target, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public void run() {
        if (kind == 10) {
            ((n4.j_2) ((VanStockImageListener) target).target).deliverResult((BarcodeResult) argument);
        }
    }
}
