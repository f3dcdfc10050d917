/*
 * Handles a dialog button press by acting on the stored target according to the mode. The button
 * index is ignored, so every button behaves the same. Modes 0 and 1 switch a returns screen's
 * quantity entry to PkgMonth and reopen its location keypad. Any other mode closes the
 * ScreenHolder's activity.
 */
package app.ui2;

import android.content.DialogInterface;

import com.evdenor.xnapppresales.forms.ReturnsDamages;
import com.evdenor.xnapppresales.forms.ReturnsDamagesBatchDetails;

import app.screen.ScreenHolder;
import app.util4.QuantityType;

public final class DialogClickListener2 implements DialogInterface.OnClickListener {
    public final int mode;
    public final Object target;

    public DialogClickListener2(Object instance, int mode){
        this.mode = mode;
        target = instance;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i){
        Object instance = target;
        switch (mode) {
            case 0:
                ReturnsDamages returnsDamages = (ReturnsDamages) instance;
                returnsDamages.inputMode = QuantityType.PkgMonth;
                // Called with a null view; the keypad opens with the input mode just set.
                returnsDamages.onBtnKeyPadLocation(null);
                break;
            case 1:
                ReturnsDamagesBatchDetails batchDetails = (ReturnsDamagesBatchDetails) instance;
                // The batch screen keeps the same choice in selectedLocation rather than
                // inputMode.
                batchDetails.selectedLocation = QuantityType.PkgMonth;
                batchDetails.onBtnKeyPadLocation(null);
                break;
            default:
                ((ScreenHolder) instance).activity.finish();
        }
    }
}
