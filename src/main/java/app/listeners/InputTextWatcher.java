/*
 * Reacts to text edits in one of two roles chosen by the mode. Mode 0 updates the cash collection
 * screen's due amount and done button as the amount is typed. Any other mode filters the van stock
 * list by the search text and saves that text to history. Only afterTextChanged does work.
 */
package app.listeners;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;

import app.util4.AppHelper;
import app.util4.AppUtils;
import app.print.DrawableHelper;
import app.data.StartupLoader;

import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;
import com.evdenor.xnapppresales.forms.inventory.VanStock;
import com.evdenor.xnapppresales.forms.inventory.VanStock_Main;
import com.evdenor.xnapppresales.forms.invoice.CashCollectionInvoice;
import com.evdenor.xnappsales.R;

public final class InputTextWatcher implements TextWatcher {

    public final int mode;
    public final Activity activity;

    public InputTextWatcher(Activity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        final Activity activity = this.activity;
        switch (mode) {
            case 0:
                boolean isValueChanged = false;
                try {
                    // isValueChanged is true when the field is empty; if reading the text fails,
                    // the method stops without touching the screen.
                    isValueChanged = editable.toString().isEmpty();
                } catch (Exception e) {
                    AppHelper.logException("etAmount.addTextChangedListener", e, InputTextWatcher.class.getSimpleName());
                    return;
                }
                CashCollectionInvoice cashCollectionInvoice = (CashCollectionInvoice) activity;
                try {
                    // Empty text, a lone ".", or a value of zero or less shows the full balance as
                    // due and gives the done button its disabled background.
                    if ((isValueChanged || editable.toString().equalsIgnoreCase(".")) || (AppUtils.toDoubleLocale(editable.toString()) <= 0)) {
                        cashCollectionInvoice.dueAmountView.setText(cashCollectionInvoice.app.currencySymbol + AppUtils.formatDouble(cashCollectionInvoice.balanceAmount,StartupLoader.version));

                        cashCollectionInvoice.doneButton.setBackground(cashCollectionInvoice.getResources().getDrawable(R.drawable.bg_btn_disabled));
                        return;
                    } else {
                        // Due is the balance minus the entered amount, e.g. 100 − 30 = 70; an
                        // entry above the balance, such as 120, shows −20.
                        double dueAmount = cashCollectionInvoice.balanceAmount - AppUtils.toDoubleLocale(editable.toString());
                        cashCollectionInvoice.dueAmountView.setText(cashCollectionInvoice.app.currencySymbol + AppUtils.formatDouble(dueAmount,StartupLoader.version));
                        cashCollectionInvoice.doneButton.setBackground(cashCollectionInvoice.getResources().getDrawable(R.drawable.bg_send_invoice));
                        // The tint is applied after the active background is set, so it colors the
                        // new drawable; mutate keeps the tint from reaching other views that share
                        // that drawable.
                        DrawableHelper.setTint(DrawableHelper.wrap(cashCollectionInvoice.findViewById(R.id.flbtnDone).getBackground()).mutate(), VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color, null));

                        cashCollectionInvoice.doneButton.setEnabled(true);
                    }
                } catch (Exception e) {
                    AppHelper.logException("etAmount.addTextChangedListener", e, InputTextWatcher.class.getSimpleName());
                }
                break;

            default:
                String searchText = editable.toString();
                VanStock vanStock = (VanStock) activity;
                // The text is stored on the screen before filtering, even when it is empty.
                vanStock.searchText = searchText;
                try {
                    // Empty text restores the full adapter. Otherwise tabType 0 to 3 picks which
                    // static list to filter, and any other tab leaves the list as it is.
                    if (searchText.equals("")) {
                        vanStock.setAdapter();
                    } else {
                        int position = vanStock.tabType;
                        if (position == 0) {
                            vanStock.applyFilter(VanStock_Main.allItems);
                        } else if (position == 1) {
                            vanStock.applyFilter(VanStock_Main.filteredItems);
                        } else if (position == 2) {
                            vanStock.applyFilter(VanStock_Main.searchItems);
                        } else if (position == 3) {
                            vanStock.applyFilter(VanStock_Main.printItems);
                        }
                    }
                } catch (Exception e) {
                    AppHelper.logException("filteredData", e, vanStock.getClass().getSimpleName());
                }
                // History is saved on every change, including empty text and after a failed
                // filter.
                AppUtils.saveHistory(vanStock, editable.toString());

                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        switch (mode) {

            default:
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

}
