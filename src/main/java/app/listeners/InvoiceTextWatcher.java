/*
 * Watches text fields on two invoice screens, with kind choosing which one. Kind 0 reacts after
 * each edit of the cheque collection amount. A positive amount shows balance minus amount as the
 * due value and enables the done button; anything else shows the full balance with a disabled
 * background. Any other kind reacts during each edit on the sales invoice screen: when the text
 * becomes empty it recalculates and moves focus to the amount field, and it always passes the text
 * to the screen's handleTextChange.
 */
package app.listeners;

import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;
import com.evdenor.xnapppresales.forms.invoice.ChequeCollectionInvoice;
import com.evdenor.xnapppresales.forms.invoice.InvoiceSalesV2;
import com.evdenor.xnappsales.R;

import app.print.DrawableHelper;
import app.util4.AppHelper;
import app.util4.AppUtils;

/**
 * InvoiceTextWatcher.java
 * Implementation of TextWatcher(Listener class)
 */
public final class InvoiceTextWatcher implements TextWatcher {

    /**
     * 0 selects the cheque amount path in afterTextChanged, and activity must then be a
     * ChequeCollectionInvoice. Any other value selects the sales path in onTextChanged, and
     * activity must then be an InvoiceSalesV2.
     */
    public final int kind;

    public final VelmetixBaseActivity activity;

    public InvoiceTextWatcher(int kind, VelmetixBaseActivity activity){

        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        switch (kind){

            case 0:

                break;

            default:

                boolean isQtyEmpty = s.toString().isEmpty();
                InvoiceSalesV2 activity = (InvoiceSalesV2) this.activity;

                /* Watcher called when text is removed from textbox*/
                if (isQtyEmpty) {
                    // Read-only screens skip the recalculation and the focus move, but
                    // handleTextChange below still runs.
                    if (!activity.isReadOnly) {
                        activity.calculateInvoiceTaken();
                        EditText etAmt = activity.etAmount;
                        // Focus is requested only when the amount field does not already hold it.
                        if (!etAmt.hasFocus())
                            etAmt.requestFocus();
                    }
                }
                activity.handleTextChange(s.toString());
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

        switch (kind){

            /********************************************************************************
             * @purpose: Update the balance and validates the entered amount before enabling the done button
             ********************************************************************************/
            case 0:

                boolean isAmountEmpty;
                try {
                    isAmountEmpty = s.toString().isEmpty();
                } catch (Exception e) {
                    AppHelper.logException("etAmount.addTextChangedListener", e, this.getClass().getSimpleName());
                    return;
                }

                ChequeCollectionInvoice activity = (ChequeCollectionInvoice) this.activity;

                try {
                    // An empty text, a lone dot, or a value of zero or less counts as no amount.
                    // Example: balance 100 and text 30 show a due of 70, formatted to the
                    // configured decimal places.
                    if (!isAmountEmpty && !s.toString().equalsIgnoreCase(".") && !(AppUtils.toDoubleLocale(s.toString()) <= 0)) {
                        double dueAmt = activity.balance - AppUtils.toDoubleLocale(s.toString());
                        activity.tvDueAmt.setText(activity.app.currencySymbol + AppUtils.formatDouble(dueAmt, app.data.DecimalSettings.decimalPlaces));
                        // The done frame gets the enabled background. That background is then
                        // tinted with the primary colour through a mutated wrapper, so the tint
                        // stays off other users of the same drawable.
                        activity.frmDone.setBackground(activity.getResources().getDrawable(R.drawable.bg_send_invoice));
                        activity.frmDone.setEnabled(true);
                        Drawable[] mDrawable;
                        mDrawable = new Drawable[1];
                        mDrawable[0] = activity.findViewById(R.id.frmLayoutDone).getBackground();
                        Drawable wrapped = DrawableHelper.wrap(mDrawable[0]);
                        wrapped = wrapped.mutate();
                        int color = VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color,null);
                        DrawableHelper.setTint(wrapped, color);

                    } else {
                        // With no valid amount, the due value falls back to the full balance.
                        activity.tvDueAmt.setText(activity.app.currencySymbol + AppUtils.formatDouble(activity.balance, app.data.DecimalSettings.decimalPlaces));
                        activity.frmDone.setBackground(activity.getResources().getDrawable(R.drawable.bg_btn_disabled));
                    }
                } catch (Exception e) {
                    // Any failure while parsing or updating the views is logged, and the rest of
                    // this update is skipped.
                    AppHelper.logException("etAmount.addTextChangedListener", e, this.getClass().getSimpleName());
                }
                break;

            default:
        }
    }
}
