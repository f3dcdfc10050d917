/*
 * Debounced click handler for three targets picked by actionType. It confirms a digital QR payment
 * once a transaction ID is entered, starts a photo capture on a sub task when the camera check
 * passes, or dismisses an alert dialog for any other value.
 */
package app.ui2;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import app.ui5.DebouncedClickListener;
import app.util4.CommonMethods;

import com.evdenor.xnapppresales.forms.DigitalQRPayment;
import com.evdenor.xnapppresales.forms.SubTask;
import com.evdenor.xnappsales.R;

import java.util.ArrayList;

public final class PaymentClickListener extends DebouncedClickListener {

    public final int actionType;
    public final Object target;

    public PaymentClickListener(Object target, int actionType) {
        super(0);
        this.actionType = actionType;
        this.target = target;
    }

    @Override
    public final void onItemClicked(View v) {
        switch (this.actionType) {
            case 0:
                DigitalQRPayment digitalQRPayment = (DigitalQRPayment) this.target;
                // Blank or whitespace-only input fails the first test. An ID of three spaces is
                // rejected, focus returns to the field and no result is set.
                if (digitalQRPayment.transIdInput.getText().toString().trim().equals("") || TextUtils.isEmpty(digitalQRPayment.transIdInput.getText().toString())) {
                    digitalQRPayment.showAlertMessage("Transaction ID is Mandatory", false);
                    digitalQRPayment.transIdInput.requestFocus();
                } else {
                    // The trim is only used for the check, so the ID is returned as typed,
                    // surrounding spaces included. RESULT_OK is set before the success message is
                    // shown.
                    digitalQRPayment.updateRtccd();
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("digitalQrPaymentTransactionId", digitalQRPayment.transIdInput.getText().toString());
                    digitalQRPayment.setResult(Activity.RESULT_OK, returnIntent);
                    digitalQRPayment.showAlertMessage(digitalQRPayment.getString(R.string.Msg_PaymentAckStsSucessNxtBtn), true);
                }
                return;
            case 1:
                String[] requiredPermissions = {Manifest.permission.CAMERA};
                SubTask subTask = (SubTask) this.target;
                if (CommonMethods.requestMissingPermissions(subTask, requiredPermissions, 2)) {
                    ArrayList itemList = SubTask.instructionList;
                    subTask.startPhotoCapture();
                }
                return;
            default:
                ((AlertDialog) this.target).dismiss();
        }
    }
}
