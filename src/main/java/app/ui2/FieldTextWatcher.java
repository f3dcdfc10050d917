/*
 * Reacts to text edits on three screens, chosen by type. Type 0 updates a cash collection's
 * remaining balance and submit button after each edit. Type 1 copies an asset survey's temperature
 * input into its survey data. Any other type toggles a chat screen's send button. Types 0 and 1
 * act in afterTextChanged, the chat type acts in onTextChanged, and beforeTextChanged does
 * nothing. The activity must be the subclass its type casts to.
 */
package app.ui2;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.widget.TextView;

import app.data.StartupLoader;
import app.error.ViewUtils2;
import app.print.DrawableHelper;
import app.util4.AppHelper;
import app.util4.AppUtils;
import com.evdenor.xnapppresales.chat.ChatActivity;
import com.evdenor.xnapppresales.forms.AssetSurveys;
import com.evdenor.xnapppresales.forms.CashCollection;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;
import com.evdenor.xnappsales.R;
import graphics.TintUtils;

public final class FieldTextWatcher implements TextWatcher {
    /**
     * Branch selector for both callbacks, which also fixes which activity subclass is expected.
     */
    public final int type;
    public final VelmetixBaseActivity activity;

    public FieldTextWatcher(int type, VelmetixBaseActivity activity) {
        this.type = type;
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        this.onEditableChangedHelper(editable);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        this.onTextChangedHelperB(s, start, before, count);
    }

    private void onEditableChangedHelper(
            Editable editable
    ) {
        switch(this.type) {
            case 0:
                boolean empty;
                Exception ex;
                try {
                    empty = editable.toString().isEmpty();
                } catch (Exception e) {
                    ex = e;
                    AppHelper.logException("etAmount.addTextChangedListener", ex, FieldTextWatcher.class.getSimpleName());
                    return;
                }
                CashCollection cashCollection = (CashCollection) activity;
                try {
                    // A positive amount shows the remaining balance and enables submitting
                    if (!empty && !editable.toString().equalsIgnoreCase(".")
                            && !(AppUtils.toDouble(editable.toString()) <= 0.0)) {
                        // The shown balance is totalBalance minus the typed amount. For example, a
                        // balance of 100.0 and input "30" shows the currency symbol followed by
                        // 70, as formatted by formatAmount.
                        cashCollection.tvDueAmount.setText(cashCollection.mainApp.currencySymbol
                                + AppUtils.formatAmount(cashCollection.totalBalance - AppUtils.toDouble(editable.toString()), StartupLoader.version));
                        cashCollection.btnDone.setBackground(cashCollection.getResources()
                                .getDrawable(R.drawable.bg_send_invoice));
                        // The background is wrapped and mutated before tinting, so the tint lands
                        // on this button's own copy and not on other users of the same drawable.
                        TintUtils.setTint(DrawableHelper.wrap(cashCollection.btnDone.getBackground()).mutate(),
                                VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color, null));
                        cashCollection.btnDone.setEnabled(true);
                        return;
                    }
                    TextView balanceView = cashCollection.tvDueAmount;
                    String currencySymbol = cashCollection.mainApp.currencySymbol;
                    double totalAmount = cashCollection.totalBalance;
                    // Nothing reduces the balance here, so the full total is shown and the button
                    // gets the disabled background.
                    balanceView.setText(currencySymbol + AppUtils.formatAmount(totalAmount, StartupLoader.version));
                    cashCollection.btnDone.setBackground(cashCollection.getResources().getDrawable(R.drawable.bg_btn_disabled));
                    return;
                } catch (Exception e) {
                    ex = e;
                }

                AppHelper.logException("etAmount.addTextChangedListener", ex, FieldTextWatcher.class.getSimpleName());
                return;
            case 1:
               AssetSurveys assetSurveys = (AssetSurveys)activity;
               String fieldValue = ((AssetSurveys) activity).temperatureInput.getText().toString();
                // The whole current text is stored on each change, so surveyData holds the latest
                // input, including an empty string.
                assetSurveys.surveyData.listeners = fieldValue;
                return;
        }
    }

    private void onTextChangedHelperB(
            CharSequence s,
            int start,
            int before,
            int count
    ) {
       switch(this.type) {
            case 0:
            case 1:
                return;
            default:
                ChatActivity chatActivity = ((ChatActivity) activity);
                try {
                    AppHelper.writeLogWithLevel(Log.VERBOSE, "enableSubmitIfReady", chatActivity.getClass().getSimpleName(), "NAV");
                    // Whitespace-only text counts as empty, so a message made only of spaces
                    // leaves the send button disabled.
                    boolean empty = chatActivity.messageInput.getText().toString().trim().isEmpty();
                    boolean enabled = !empty;
                    if (!empty) {
                        chatActivity.sendButton.setBackgroundResource(2131232082);
                    } else {
                        chatActivity.sendButton.setBackgroundResource(2131231211);
                    }

                    chatActivity.sendButton.setEnabled(enabled);
                    return;
                } catch (Exception e) {
                    ViewUtils2.logChatError(chatActivity, "enableSubmitIfReady", e);
                    return;
                }
        }
    }
}
