/*
 * Reacts to a spinner selection on one of two screens, chosen by kind. With kind 0 the activity is
 * a TPRInfo, and the chosen hierarchy entry becomes its selected code, its label text and its
 * filter. With any other kind the activity is a MerchandiseStockDetailsExpiry, and the chosen row
 * sets its reasonId and the reason button text. Clearing the selection changes nothing.
 */
package app.ui2;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import app.util4.AppHelper;
import com.evdenor.xnapppresales.database.DbCategoryBase;
import com.evdenor.xnapppresales.forms.MerchandiseStockDetailsExpiry;
import com.evdenor.xnapppresales.forms.TPRInfo;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;
import com.evdenor.xnappsales.R;

public final class SpinnerItemSelectedListener2 implements AdapterView.OnItemSelectedListener {
    public final int kind;
    /**
     * Kept as the base type and cast on every selection, so it must be a TPRInfo when kind is 0
     * and a MerchandiseStockDetailsExpiry otherwise.
     */
    public final VelmetixBaseActivity activity;

    public SpinnerItemSelectedListener2(int kind, VelmetixBaseActivity velmetixBaseActivity) {
        this.kind = kind;
        this.activity = velmetixBaseActivity;
    }

    private final void resetSpinnerOne(AdapterView adapterView) {
    }

    private final void resetSpinnerTwo(AdapterView adapterView) {
    }

    @Override // android.widget.AdapterView.OnItemSelectedListener
    public final void onItemSelected(AdapterView adapterView, View view, int position, long id) {
        VelmetixBaseActivity velmetixBaseActivity = this.activity;
        switch (this.kind) {
            case 0:
                // The cast sits outside the try, so a mismatched activity throws here instead of
                // being logged.
                TPRInfo tPRInfo = (TPRInfo) velmetixBaseActivity;
                try {
                    // The position indexes hierarchyList directly, so the spinner items must follow
                    // the same order. A failure is logged, and the filter is not applied.
                    tPRInfo.selectedHierarchyCode = ((DbCategoryBase) tPRInfo.hierarchyList.get(position)).categoryNumber;
                    tPRInfo.categoryLabel2.setText(((DbCategoryBase) tPRInfo.hierarchyList.get(position)).categoryDescription);
                    // The filter is applied last, after selectedHierarchyCode and the label
                    // already hold the new entry.
                    tPRInfo.applyFilter();
                    return;
                } catch (Exception e) {
                    AppHelper.logException("setAdvanceSpinner2 - onItemSelected", e, SpinnerItemSelectedListener2.class.getSimpleName());
                    return;
                }
            default:
                MerchandiseStockDetailsExpiry merchandiseStockDetailsExpiry = (MerchandiseStockDetailsExpiry) velmetixBaseActivity;
                // reasonId follows the spinner's current selection, while the button text follows
                // the passed position. Exceptions here are not caught.
                merchandiseStockDetailsExpiry.reasonId = ((SpinnerItem) merchandiseStockDetailsExpiry.reasonItems.get(merchandiseStockDetailsExpiry.reasonSpinner.getSelectedItemPosition())).id;
                ((Button) merchandiseStockDetailsExpiry.findViewById(R.id.btnSpinnerReason)).setText(merchandiseStockDetailsExpiry.reasonSpinner.getItemAtPosition(position).toString());
                return;
        }
    }

    /**
     * No field is reset when the selection is cleared, so the last chosen code or reason stays in
     * effect.
     */
    @Override // android.widget.AdapterView.OnItemSelectedListener
    public final void onNothingSelected(AdapterView adapterView) {
        int kind = this.kind;
    }
}
