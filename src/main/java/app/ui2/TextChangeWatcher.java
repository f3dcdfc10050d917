/*
 * Serves three screens with one TextWatcher, chosen by kind. Kind 1 enables the Login button only
 * when both user name and password are non-blank. Kind 0 shows on CashierValidation the difference
 * between the collected amount and the entered amount. Any other kind updates a
 * CommentDialogFragment's remaining-character counter, then copies the text into a shared static
 * field. Kinds 0 and 1 act in onTextChanged, and the others act in afterTextChanged.
 */
package app.ui2;

import android.text.Editable;
import android.text.TextWatcher;

import com.evdenor.xnapppresales.forms.CashierValidation;
import com.evdenor.xnapppresales.forms.Login;
import com.evdenor.xnappsales.R;

import java.text.DecimalFormat;

import app.data.LocationSettings;
import app.data.OrderTransactionManager;
import app.data.RouteControlRepository;
import app.data.StartupLoader;
import app.data2.InvoiceTransaction;
import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.CommentDialogFragment;

public final class TextChangeWatcher implements TextWatcher {
    public final int kind;
    public final Object target;

    public TextChangeWatcher(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        switch (kind) {
            case 1:
                Login Activity = (Login) target;
                String userName = Activity.userNameField.getText().toString().trim();
                String password = Activity.passwordField.getText().toString().trim();
                // Both values are trimmed first, so fields holding only spaces keep the button
                // disabled. The background drawable then follows the enabled state.
                Activity.loginButton.setEnabled(userName.isEmpty() || password.isEmpty() ? false : true);
                if (Activity.loginButton.isEnabled()) {
                    Activity.loginButton.setBackground(Activity.getDrawable(R.drawable.edttxt_username));
                } else {
                    Activity.loginButton.setBackground(Activity.getDrawable(R.drawable.bg_login_disable));
                }
                return;
            case 0:
                // Recalculated whenever characters were inserted or removed.
                if (count != 0 || before != 0) {
                    CashierValidation cashierValidation = (CashierValidation) target;
                    try {
                        // For example, collected 100 and entered 37.5 gives 62.5, which goes
                        // through roundValue and is formatted as 62.50. A result below 1 shows no
                        // leading zero, so 0.5 becomes .50. Non-numeric or empty input throws and
                        // is logged, and the previous discrepancy text stays.
                        double collectedAmount = Double.valueOf(cashierValidation.collectedAmount.getText().toString());
                        double enteredAmount = Double.valueOf(charSequence.toString());
                        DecimalFormat decimalFormat = new DecimalFormat("#.00");
                        cashierValidation.discrepancyText.setText(decimalFormat.format(AppUtils.roundValue(collectedAmount - enteredAmount, StartupLoader.version)));
                    } catch (Exception e) {
                        AppHelper.logException("onTextChanged", e, TextChangeWatcher.class.getSimpleName());
                    }
                }
                return;
            default:
        }
    }

    @Override
    public final void afterTextChanged(Editable s) {
        switch (kind) {
            case 0:
            case 1:
                break;
            default:
                // The cleaned text is what gets stored, while the counter below uses the raw
                // length.
                String cleanedText = AppUtils.removeMarkers(s.toString());
                CommentDialogFragment dialogFragment = (CommentDialogFragment) target;
                if (dialogFragment.dialogType.isEmpty()) {
                    // Shown only for the default dialog type. For example, a limit of 200 with 35
                    // characters typed shows 165/200. The subtraction is done before the string is
                    // joined.
                    dialogFragment.remainCharsView.setText(LocationSettings.maxCharacters - s.length() + "/" + LocationSettings.maxCharacters);
                }
                // The target field is chosen in order. transactionType 2 stores a cash register
                // code. A type equal to printMode stores the order remark for the default or
                // OrderReturnNote dialog and the pending status otherwise. Route type 4 stores the
                // remark, and anything else stores the cash register code. If printMode equals 2,
                // the first branch wins.
                if (dialogFragment.transactionType == 2) {
                    InvoiceTransaction.cashRegisterCode = cleanedText;
                } else if (dialogFragment.transactionType == AppHelper.printMode) {
                    if (dialogFragment.dialogType.isEmpty() || dialogFragment.dialogType.equalsIgnoreCase("OrderReturnNote")) {
                        OrderTransactionManager.orderRemark = cleanedText;
                    } else {
                        OrderTransactionManager.pendingStatus = cleanedText;
                    }
                } else if (RouteControlRepository.routeType == 4) {
                    OrderTransactionManager.orderRemark = cleanedText;
                } else {
                    InvoiceTransaction.cashRegisterCode = cleanedText;
                }
        }
    }
}
