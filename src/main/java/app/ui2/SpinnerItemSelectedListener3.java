/*
 * Spinner selection handler whose mode picks the host: mode 0 sets a second-level category filter
 * on MerchandiseReplenish, mode 1 records the chosen bank on BankDepositDetails, and any other
 * mode records a reason id on ExpiryFragment. Each branch looks up the selected entry in a list
 * kept in step with the spinner's entries and copies the spinner's label onto a button that shows
 * the choice.
 */
package app.ui2;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import app.model2.CheckItem;
import app.ui4.ExpiryFragment;
import app.util4.AppHelper;
import app.util4.ProductLevel;

import com.evdenor.xnapppresales.database.DbCategoryBase;
import com.evdenor.xnapppresales.forms.BankDepositDetails;
import com.evdenor.xnapppresales.forms.MerchandiseReplenish;
import com.evdenor.xnappsales.R;

public class SpinnerItemSelectedListener3 implements AdapterView.OnItemSelectedListener {
    public final int mode;
    public final Object target;

    public SpinnerItemSelectedListener3(Object host, int mode) {
        this.mode = mode;
        this.target = host;
    }

    private void resetSpinner1(AdapterView<?> parent) {
    }

    private void resetSpinner2(AdapterView<?> parent) {
    }

    private void resetSpinner3(AdapterView<?> parent) {
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        switch (this.mode) {
            case 0: {
                // no state change needed
                return;
            }
            default: {
                // no state change needed
                return;
            }
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        switch (this.mode) {
            case 0: {
                MerchandiseReplenish page = (MerchandiseReplenish) this.target;
                try {
                    Button btnSpinner2 = (Button) page.findViewById(R.id.btnSpinner2);
                    btnSpinner2.setText(page.spinnerCategory2.getItemAtPosition(position).toString());
                    // categoryList2 must line up with the spinner's entries, since the same
                    // position indexes both.
                    page.filterCategoryId2 = ((DbCategoryBase) page.categoryList2.get(position)).categoryNumber;
                    // loadingFlag2 is false on the first callback, which Android sends when the
                    // spinner is first laid out; that call only records the choice, and later
                    // picks refilter brands or items depending on viewLevel. Other view levels do
                    // not refilter.
                    if (page.loadingFlag2) {
                        if (page.viewLevel == ProductLevel.Brand) {
                            page.applyBrandFilter();
                        } else if (page.viewLevel == ProductLevel.Item) {
                            page.applyItemFilter();
                        }
                    }
                    page.loadingFlag2 = true;
                } catch (Exception e) {
                    // Any failure is logged, and loadingFlag2 stays unchanged when it happens
                    // before the last line.
                    AppHelper.logException("setAdvanceSpinner2 - onItemSelected", e, SpinnerItemSelectedListener3.class.getSimpleName());
                }
                return;
            }
            case 1: {
                BankDepositDetails page = (BankDepositDetails) this.target;
                ((BankOption) page.bankList.get(page.bankSpinner.getSelectedItemPosition())).code.intValue();
                // bankList must be parallel to the bank spinner's entries; the selected entry's
                // message becomes bankName.
                page.bankName = ((BankOption) page.bankList.get(page.bankSpinner.getSelectedItemPosition())).message;
                Button btnSpinnerBank = (Button) page.findViewById(R.id.btnSpinnerBank);
                btnSpinnerBank.setText(page.bankSpinner.getItemAtPosition(position).toString());
                return;
            }
            default: {
                ExpiryFragment page = (ExpiryFragment) this.target;
                // reasonList must run parallel to the reason spinner entries. Each entry's key
                // becomes reasonId.
                page.reasonId = ((CheckItem) page.reasonList.get(page.reasonSpinner.getSelectedItemPosition())).key;
                // The fragment's button is found through its rootView rather than an activity
                // lookup.
                Button btnSpinnerReason = (Button) page.rootView.findViewById(R.id.btnSpinnerReason);
                btnSpinnerReason.setText(page.reasonSpinner.getItemAtPosition(position).toString());
                return;
            }
        }
    }
}
