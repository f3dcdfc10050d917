package app.data;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

import com.evdenor.xnapppresales.forms.CustomerAddEdit;
import com.evdenor.xnappsales.R;

import app.error.ViewUtils2;
import app.ui5.DebouncedDialogClickListener;
import app.util4.AppHelper;
import app.util4.MessageBuilder;

/**
 * Shared click listener for dialog buttons.
 */
public final class DialogClickListener extends DebouncedDialogClickListener {

    /**
     * One listener type serves two dialogs, and each branch casts owner and value to the types it
     * expects.
     */
    public final int kind;           // 0 = text input dialog, otherwise = option list
    public final Object owner;
    public final Object value;

    public DialogClickListener(int kind, Object owner, Object value) {
        this.kind = kind;
        this.owner = owner;
        this.value = value;
    }

    @Override
    public final void onDialogButtonClick(DialogInterface dialogInterface, int which) {
        switch (kind) {
            case 0: { // Text input dialog: log + validate + dismiss
                // For kind 0, owner must be a PromotionCalculator and value must be the dialog's
                // EditText.
                PromotionCalculator cart = (PromotionCalculator) owner;
                try {
                    // The OK button is disabled before the text is checked. With empty text it
                    // is enabled again, a prompt is shown and the dialog stays open.
                    AppHelper.writeLogWithLevel(3, "Show - Ok clicked",
                            DialogClickListener.class.getSimpleName(), "NAV");
                    ((AlertDialog) dialogInterface).getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);

                    EditText input = (EditText) value;
                    if (input.getText().toString().length() > 0) {
                        if (dialogInterface != null) {
                            dialogInterface.dismiss();
                        }
                    } else {
                        ((AlertDialog) dialogInterface).getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
                        Context ctx = cart.context;
                        MessageBuilder.create(ctx, 1, 3, ctx.getString(R.string.LblText_EnterValue)).show();
                    }
                } catch (Exception ex) {
                    ViewUtils2.logErrorWithSimpleName(cart.context, "showDialog onClick", ex);
                }
                break;
            }
            // For any other kind, owner must be a CustomerAddEdit and value must be the option
            // array, indexed by which.
            default: { // Option list: show the chosen option + cancel
                ((CustomerAddEdit) owner).conditionalDiscountButton.setText(((CharSequence[]) value)[which]);
                dialogInterface.cancel();
                break;
            }
        }
    }
}
