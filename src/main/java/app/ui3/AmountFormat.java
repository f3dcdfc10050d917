package app.ui3;

import android.view.View;

import com.evdenor.xnapppresales.forms.inventory.PurchaseInvoiceDetailsActivity;

import app.util4.MessageBuilder;

/**
 * Runs on the purchase invoice activity's handler with the server's answer to the status update
 * posted by ActionRunnable type 0. The loading dialog ClickListener type 0 showed is closed; a
 * non-empty answer hides the accept button; the answer is shown.
 */
public final class AmountFormat implements Runnable {
    public final int type;
    public final Object owner;
    public final Object value;

    public AmountFormat(int type, Object owner, Object value) {
        this.type = type;
        this.owner = owner;
        this.value = value;
    }

    @Override
    public void run() {
        PurchaseInvoiceDetailsActivity activity = (PurchaseInvoiceDetailsActivity) ((ClickListener) ((ActionRunnable) owner).target).target;
        String result = (String) value;
        activity.progressDialog.dismiss();
        if (result != null && !result.isEmpty()) {
            activity.acceptButton.setVisibility(View.GONE);
            MessageBuilder.create(activity, 0, 1, result).show();
        }
    }
}
