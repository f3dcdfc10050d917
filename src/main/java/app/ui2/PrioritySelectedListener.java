package app.ui2;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import app.util4.AppHelper;
import app.util4.ProductLevel;

import com.evdenor.xnapppresales.database.DbCategoryBase;
import com.evdenor.xnapppresales.forms.AssetFault;
import com.evdenor.xnapppresales.forms.MerchandiseReplenish;
import com.evdenor.xnapppresales.forms.startendday.StartRound;
import com.evdenor.xnappsales.R;

/**
 * Selection listener of three spinners, chosen by kind: 0 the first category spinner of
 * MerchandiseReplenish (the second one is SpinnerItemSelectedListener3 mode 0), 1 the fault
 * priority spinner of AssetFault, 2 the route printer spinner of StartRound. Each shows the picked
 * entry on the button that opens its spinner.
 */
public final class PrioritySelectedListener implements AdapterView.OnItemSelectedListener {
    public final int kind;
    public final Object target;

    public PrioritySelectedListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        switch (this.kind) {
            case 0: {
                MerchandiseReplenish page = (MerchandiseReplenish) this.target;
                try {
                    Button btnSpinner1 = (Button) page.findViewById(R.id.btnSpinner1);
                    btnSpinner1.setText(page.spinnerCategory1.getItemAtPosition(position).toString());
                    // position indexes both the spinner and categoryList1, so the two must list
                    // categories in the same order.
                    page.filterCategoryId1 = ((DbCategoryBase) page.categoryList1.get(position)).categoryNumber;
                    // The first callback only records the category; filtering starts with the
                    // next selection.
                    if (page.loadingFlag1) {
                        if (page.viewLevel == ProductLevel.Brand) {
                            page.applyBrandFilter();
                        } else if (page.viewLevel == ProductLevel.Item) {
                            page.applyItemFilter();
                        }
                    }
                    page.loadingFlag1 = true;
                } catch (Exception e) {
                    AppHelper.logException("setAdvanceSpinner1 - onItemSelected", e, PrioritySelectedListener.class.getSimpleName());
                }
                return;
            }
            case 1: {
                AssetFault assetFault = (AssetFault) this.target;
                ((Button) assetFault.findViewById(R.id.btnSpinner)).setText(assetFault.mSpinnerPriority.getItemAtPosition(position).toString());
                return;
            }
            default: {
                StartRound startRound = (StartRound) this.target;
                startRound.nextButton.setText(startRound.printerSpinner.getItemAtPosition(position).toString());
                return;
            }
        }
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {
    }
}
