/*
 * Shared selection handler. Mode 0 mirrors the brand spinner of MerchandiseStockCheck, stores the
 * brand id and may refilter. Mode 1 only copies the language spinner text onto its button. Any
 * other mode drives the ReturnReasonDialog: it turns the chosen position into a return type code,
 * rebuilds the reason adapter for that code, then either preselects the reason of
 * ReturnsDamages.selectedReturnCode or resets the reason views. Clearing the selection does
 * nothing.
 */
package app.ui2;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import app.data.LocationSettings;
import app.util4.AppHelper;
import app.util4.ProductLevel;
import app.util4.ReturnReasonDialog;

import com.evdenor.xnapppresales.database.DbCategoryBase;
import com.evdenor.xnapppresales.forms.Config;
import com.evdenor.xnapppresales.forms.MerchandiseStockCheck;
import com.evdenor.xnapppresales.forms.ReturnsDamages;
import com.evdenor.xnappsales.R;

/**
 * Spinner selection handler shared by several screens; {@code mode} selects the action.
 */
public final class SpinnerSelectionListener5 implements AdapterView.OnItemSelectedListener {
    public final int mode;
    public final Object owner;

    /** @param owner owner instance the selection acts on  @param mode selects the selection action */
    public SpinnerSelectionListener5(Object owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int index, long id) {
        switch (this.mode) {
            default: {
                ReturnReasonDialog returnReasonDialog = (ReturnReasonDialog)this.owner;
                // Position 0 is a placeholder, so other positions are shifted by one into
                // returnTypeList; index 2 reads entry 1. The placeholder sets both codes to "-1"
                // and leaves only the reason label in the adapter.
                if (index != 0) {
                    returnReasonDialog.returnTypeCode = ((DbCategoryBase)returnReasonDialog.returnTypeList.get(index - 1)).categoryNumber;
                } else {
                    returnReasonDialog.returnTypeCode = "-1";
                    returnReasonDialog.pendingCode = "-1";
                    returnReasonDialog.reasonAdapter.clear();
                    returnReasonDialog.reasonAdapter.add(returnReasonDialog.returnsForm.getString(R.string.labl_txt_reason));
                }
                returnReasonDialog.returnTypeButton.setText(returnReasonDialog.returnTypeSpinner.getItemAtPosition(index).toString());
                // reload the reasons that belong to the chosen return type
                if (returnReasonDialog.returnTypeCode.equals("2")) {
                    returnReasonDialog.reasonAdapter.clear();
                    returnReasonDialog.reasonAdapter.add(returnReasonDialog.returnsForm.getString(R.string.labl_txt_reason));
                    for (int i = 0; i < returnReasonDialog.reasonList.size(); i++) {
                        if (((DbCategoryBase)returnReasonDialog.reasonList.get(i)).subCount == 8)
                            returnReasonDialog.reasonAdapter.add(((DbCategoryBase)returnReasonDialog.reasonList.get(i)).categoryDescription);
                    }
                } else if (returnReasonDialog.returnTypeCode.equals("3")) {
                    returnReasonDialog.reasonAdapter.clear();
                    returnReasonDialog.reasonAdapter.add(returnReasonDialog.returnsForm.getString(R.string.labl_txt_reason));
                    for (int i = 0; i < returnReasonDialog.reasonList.size(); i++) {
                        if (((DbCategoryBase)returnReasonDialog.reasonList.get(i)).subCount == 51)
                            returnReasonDialog.reasonAdapter.add(((DbCategoryBase)returnReasonDialog.reasonList.get(i)).categoryDescription);
                    }
                }
                boolean noReturnCode = ReturnsDamages.selectedReturnCode.equals("-1");
                String alias = "";
                // Preselection runs only when a return code was chosen earlier and the new type
                // equals defaultItemTransactionType.
                if (!noReturnCode && returnReasonDialog.returnTypeCode.equals(ReturnsDamages.defaultItemTransactionType)) {
                    // preselect the reason of the already chosen return code
                    String returnCode = ReturnsDamages.selectedReturnCode;
                    // A reason whose categoryNumber equals the chosen code supplies the alias and
                    // is looked up in the adapter by description. The last matching adapter
                    // position wins, or 0 when none matches.
                    for (int i = 0; i < returnReasonDialog.reasonList.size(); i++) {
                        DbCategoryBase reason = (DbCategoryBase)returnReasonDialog.reasonList.get(i);
                        if (reason.subCount == 8) {
                            if (reason.categoryNumber.equals(returnCode)) {
                                alias = reason.categoryAlias;
                                int selected = 0;
                                for (int j = 0; j < returnReasonDialog.reasonAdapter.getCount(); j++) {
                                    if (((String)returnReasonDialog.reasonAdapter.getItem(j)).equals(reason.categoryDescription)) {
                                        returnReasonDialog.reasonButton.setText((CharSequence)returnReasonDialog.reasonAdapter.getItem(j));
                                        selected = j;
                                    }
                                }
                                returnReasonDialog.reasonSpinner.setSelection(selected);
                                // Only subCount 8 reasons re-read the button text from the spinner
                                // at the selected position.
                                returnReasonDialog.reasonButton.setText(returnReasonDialog.reasonSpinner.getItemAtPosition(selected).toString());
                            }
                        } else if (reason.categoryNumber.equals(returnCode)) {
                            alias = reason.categoryAlias;
                            int selected = 0;
                            for (int j = 0; j < returnReasonDialog.reasonAdapter.getCount(); j++) {
                                if (((String)returnReasonDialog.reasonAdapter.getItem(j)).equals(reason.categoryDescription)) {
                                    returnReasonDialog.reasonButton.setText((CharSequence)returnReasonDialog.reasonAdapter.getItem(j));
                                    selected = j;
                                }
                            }
                            returnReasonDialog.reasonSpinner.setSelection(selected);
                        }
                        // These run on every pass, matched or not. After the loop pendingCode
                        // equals returnCode, and the code text shows the alias of the last matched
                        // reason, or "" when no reason matched.
                        returnReasonDialog.pendingCode = returnCode;
                        returnReasonDialog.codeDataText.setText(alias);
                    }
                } else {
                    // Otherwise the button shows the first adapter entry, and pendingCode and the
                    // code text are cleared. Since pendingCode is "-1" here, the check below holds
                    // and the spinner returns to position 0.
                    returnReasonDialog.reasonButton.setText(returnReasonDialog.reasonSpinner.getItemAtPosition(0).toString());
                    returnReasonDialog.pendingCode = "-1";
                    returnReasonDialog.codeDataText.setText("");
                    String pendingCode = returnReasonDialog.pendingCode;
                    if (pendingCode == null || pendingCode.equals("-1"))
                        returnReasonDialog.reasonSpinner.setSelection(0);
                }
                break;
            }
            case 0:
                try {
                    ((Button)((MerchandiseStockCheck)this.owner).findViewById(R.id.btnSpinner1)).setText(((MerchandiseStockCheck)this.owner).spinnerCategory1.getItemAtPosition(index).toString());
                    ((MerchandiseStockCheck)this.owner).brandId = ((DbCategoryBase)((MerchandiseStockCheck)this.owner).brandCategories.get(index)).categoryNumber;
                    if (LocationSettings.hierarchyMode == 1)
                        ((MerchandiseStockCheck)this.owner).loadHierarchySpinner();
                    // The filter runs only once filterEnabled is already true, and the flag is set
                    // afterwards. So the first selection, such as the one a spinner reports when
                    // it is first laid out, stores the brand without filtering.
                    if (((MerchandiseStockCheck)this.owner).filterEnabled) {
                        if (((MerchandiseStockCheck)this.owner).toggleLevel == ProductLevel.Brand) {
                            ((MerchandiseStockCheck)this.owner).applyBrandFilter();
                        } else if (((MerchandiseStockCheck)this.owner).toggleLevel == ProductLevel.Item) {
                            ((MerchandiseStockCheck)this.owner).applyItemFilter();
                        }
                    }
                    ((MerchandiseStockCheck)this.owner).filterEnabled = true;
                } catch (Exception exception) {
                    // Any failure, such as an index past the end of brandCategories, is logged,
                    // and in that case filterEnabled is left unchanged.
                    AppHelper.logException("setAdvanceSpinner1 - onItemSelected", exception, SpinnerSelectionListener5.class.getSimpleName());
                }
                break;
            case 1:
                ((Button)((Config)this.owner).findViewById(R.id.btnSpinnerLanguage)).setText(((Config)this.owner).languageSpinner.getItemAtPosition(index).toString());
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {}

    private void doNothingFirst(AdapterView<?> adapterView) {}

    private void doNothingSecond(AdapterView<?> adapterView) {}

    private void doNothingThird(AdapterView<?> adapterView) {}
}
