/*
 * Handles spinner selections on three screens, chosen by index. Index 0 shows the key of the
 * chosen unit-of-measure entry on a Config button. Index 1 copies the chosen level text onto an
 * AssetFault button. Any other value switches a SpotDiscount's promotion type. onNothingSelected
 * does nothing, so clearing a selection leaves every screen unchanged.
 */
package app.ui2;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import app.model.OrderLine2;
import app.util4.AppHelper;
import com.evdenor.xnapppresales.forms.AssetFault;
import com.evdenor.xnapppresales.forms.Config;
import com.evdenor.xnapppresales.forms.SpotDiscount;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;
import com.evdenor.xnappsales.R;

import java.util.ArrayList;

public final class SpinnerItemSelectedListener implements AdapterView.OnItemSelectedListener {
    public final int index;
    public final VelmetixBaseActivity activity;

    public SpinnerItemSelectedListener(
            int id, VelmetixBaseActivity boss) {
        this.index = id;
        this.activity = boss;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // The index is fixed at construction, so each listener instance serves exactly one screen.
        switch(this.index) {
            case 0:
                Config config = (Config) activity;
                // The position indexes uomEntries directly, so that list must line up with the
                // spinner's entries.
                try {
                    ((Button) config.findViewById(R.id.btnSpinnerDefaultUOM)).setText(((StringPair) config.uomEntries.get(position)).key);
                } catch (Exception e) {
                    AppHelper.logException("setAdvanceSpinner1 - onItemSelected", e, SpinnerItemSelectedListener.class.getSimpleName());
                }
                return;
            case 1:
                AssetFault assetFault = (AssetFault) activity;
                ((Button) assetFault.findViewById(R.id.btnSpinnerLevel)).setText(assetFault.mSpinnerLevel.getItemAtPosition(position).toString());
                return;
            default:
                SpotDiscount spotDiscount = (SpotDiscount) activity;
                // A spot amount that is already applied is cancelled and set to zero before the
                // type changes, so a discount of the old type is not carried over.
                if (spotDiscount.spotAmount > 0.0) {
                    spotDiscount.cancelSpotDiscount(null);
                    spotDiscount.spotAmount = 0.0;
                }
                spotDiscount.promoTypeButton.setText(spotDiscount.promoTypeSpinner.getItemAtPosition(position).toString());
                ArrayList list = spotDiscount.lineItems;
                // A null lineItems list is skipped. Only positive discounts are touched, and each
                // is set to 0.0.
                if (list != null) {
                    // A new discount type resets the discounts already on the lines
                    for (OrderLine2 orderLine : (ArrayList<OrderLine2>) list) {
                        if (orderLine.discount > 0.0) {
                            orderLine.discount = 0.0;
                        }
                    }
                }
                return;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
