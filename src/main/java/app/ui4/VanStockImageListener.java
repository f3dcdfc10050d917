/*
 * Serves two screens through one stored target. As a barcode callback it pauses the scanner view,
 * signals the hit with beep and vibration, and posts the result on for handling. As a row-select
 * listener it opens an image dialog for the chosen van stock item. The image names come from that
 * item's heightUnit in the static stockItemsTab5 list, split on semicolons, and volumeUnit is
 * passed along to the dialog.
 */
package app.ui4;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import app.ui5.OnRowSelectListener;
import app.util4.AppHelper;
import app.util4.MessageBuilder;
import com.evdenor.xnapppresales.forms.inventory.VanStock_MainV1;
import com.evdenor.xnappsales.R;

import java.util.List;

/**
 * The target's type depends on which interface is called: n4.j_2 for barcodeResult, and VanStockTabFragment
 * for onRowSelected. Any other target fails the cast.
 */
public final class VanStockImageListener implements OnRowSelectListener, com.journeyapps.barcodescanner.BarcodeCallback {
    public final Object target;
    
    public VanStockImageListener(final Object t) {
        this.target = t;
    }
    
    @Override
    public void barcodeResult(final com.journeyapps.barcodescanner.BarcodeResult result) {
        n4.j_2 s = (n4.j_2)this.target;
        // The view is paused first, and the result itself is handled later through the posted
        // runnable rather than inside this callback.
        s.b.getBarcodeView().pause();
        s.i.playBeepSoundAndVibrate();
        s.j.post(new androidx.activity.p_2(10, this, result));
    }
    
    @Override
    public void possibleResultPoints(final List list) {
    }
    
    @Override
    public void onRowSelected(final int row) {
        String heightUnitString;
        try {
            // A bad row index throws here and returns before the target is cast, so nothing is
            // shown.
            heightUnitString = VanStock_MainV1.stockItemsTab5.get(row).heightUnit;
        }
        catch (Exception ex) {
            AppHelper.logException("onImageClickClick", ex, VanStockImageListener.class.getSimpleName());
            return;
        }
        final VanStockTabFragment tabFragment = (VanStockTabFragment)this.target;
        try {
            if (heightUnitString != null) {
                // Splits on semicolons and drops the spaces around them, so "a.jpg ; b.jpg" gives
                // a.jpg and b.jpg. An empty heightUnit gives one empty entry, which shows neither
                // dialog nor message; only a null value shows the message.
                final String[] imageSplit = heightUnitString.split("\\s*;\\s*");
                if (imageSplit != null && !imageSplit[0].equalsIgnoreCase("")) {
                    final String volumeUnit = VanStock_MainV1.stockItemsTab5.get(row).volumeUnit;
                    final FragmentManager supportFragmentManager = tabFragment.getActivity().getSupportFragmentManager();
                    final DialogFragment newFragment = ImageDialogFragment.newInstance(imageSplit, volumeUnit);
                    newFragment.setStyle(2, R.style.DialogFragmentStyle);
                    newFragment.show(supportFragmentManager, "ImageViewDlg");
                }
            }
            else {
                MessageBuilder.create(tabFragment.getActivity(), 1, 1, tabFragment.getString(R.string.msg_image_popup)).show();
            }
        }
        catch (Exception e) {
            AppHelper.logException("onImageClickClick", e, VanStockImageListener.class.getSimpleName());
        }
    }
}
