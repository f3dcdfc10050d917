/*
 * Debounced click handler whose actionId picks one of four actions on its host activity. These are
 * opening credit note entry from the collection summary, moving to the next step on the credit
 * notes screen, asking the image viewer to confirm, or starting a photo capture when the camera
 * permission check passes. The host must be of the class each branch casts to.
 */
package app.ui2;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.ui5.DebouncedClickListener;
import app.util4.AppHelper;
import app.util4.CommonMethods;

import com.evdenor.xnapppresales.forms.CollectionCreditNotesV2;
import com.evdenor.xnapppresales.forms.CollectionSummaryV1;
import com.evdenor.xnapppresales.forms.CollectionsV2;
import com.evdenor.xnapppresales.forms.ImageViewer;
import com.evdenor.xnapppresales.forms.TaskBase;
import com.evdenor.xnapppresales.forms.TaskMainV2;

public final class NavClickListener extends DebouncedClickListener {

    public final int actionId;
    public final FragmentActivity hostActivity;

    public NavClickListener(int i, FragmentActivity fragmentActivity) {
        super(0);
        this.actionId = i;
        this.hostActivity = fragmentActivity;
    }

    @Override
    public final void onItemClicked(View view) {
        double[] denominationArray;
        switch (this.actionId) {
            case 0:
                CollectionSummaryV1 collectionSummaryV1 = (CollectionSummaryV1) this.hostActivity;
                // Nothing opens in allocation mode, or when checkPaymentModes(0) returns true.
                if (collectionSummaryV1.isAllocation || collectionSummaryV1.checkPaymentModes(0)) {
                    return;
                }
                AppHelper.writeLogWithLevel(4, "Selected PaymentMethod : CREDIT_NOTES", NavClickListener.class.getSimpleName(), "NAV");
                Intent intent = new Intent(collectionSummaryV1, CollectionCreditNotesV2.class);
                boolean collectionFlag = CollectionsV2.onAccountPayment;
                // Payment type 5 and the edit flag go along with the invoice amount, origin flag,
                // document number, credit balance and total balance, so the credit notes screen
                // starts from this summary's figures. Its result returns under request code 111.
                intent.putExtra("PAYMENT_TYPE", 5);
                intent.putExtra(CollectionCreditNotesV2.EXTRA_EDIT_CREDIT_NOTES, true);
                intent.putExtra("InvoiceAmt", collectionSummaryV1.invoiceAmount);
                TextView textView = CollectionSummaryV1.chequeAmountView;
                intent.putExtra("IS_FROM_COLLECTION", collectionSummaryV1.isFromCollection);
                intent.putExtra("DOCUMENT_NUMBER", collectionSummaryV1.documentNoView.getText());
                intent.putExtra("CreditBal", collectionSummaryV1.customerCreditBalance);
                intent.putExtra("TotalBalanceAmount", collectionSummaryV1.totalBalanceAmount);
                collectionSummaryV1.startActivityForResult(intent, 111);
                return;
            case 1:
                denominationArray = CollectionCreditNotesV2.denominations;
                ((CollectionCreditNotesV2) this.hostActivity).onNextClicked();
                return;
            case 2:
                ((ImageViewer) this.hostActivity).showConfirmDialog(1);
                return;
            default:
                String[] requiredPermissions = {Manifest.permission.CAMERA};
                TaskBase taskBase = (TaskMainV2) this.hostActivity;
                // Capture starts only when requestMissingPermissions returns true for the camera;
                // otherwise nothing more happens here. Request code 2 tags the permission request.
                if (CommonMethods.requestMissingPermissions(taskBase, requiredPermissions, 2)) {
                    taskBase.startPhotoCapture();
                }
        }
    }
}
