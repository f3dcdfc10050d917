/*
 * Handles debounced clicks for several screens, choosing the behaviour by the type given at
 * construction and casting the stored activity to the screen that type expects. Type 0 starts a QR
 * payment from the collection summary, either by opening one of two payment activities with
 * document and amount extras or by showing a two-button option dialog. Type 1 closes the
 * clear-data alert, type 2 advances the free-good adjustment, and any other type opens the task
 * image preview. If the type and the activity do not match, the cast throws ClassCastException.
 */
package app.ui2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import app.data.LocationSettings;
import app.ui4.OptionButtonFragment;
import app.ui5.DebouncedClickListener;
import app.util4.AppHelper;
import com.evdenor.xnapppresales.forms.ClearDataAlert;
import com.evdenor.xnapppresales.forms.CollectionDynamicQRCodeV2;
import com.evdenor.xnapppresales.forms.CollectionSummaryV1;
import com.evdenor.xnapppresales.forms.DigitalQRPayment;
import com.evdenor.xnapppresales.forms.FreeGoodAdjustment;
import com.evdenor.xnapppresales.forms.TaskMainV2;
import com.evdenor.xnappsales.R;

import java.io.File;

public final class ActionClickListener7 extends DebouncedClickListener {
    /**
     * Chooses the branch in onItemClicked; it comes from the constructor's second argument and is
     * fixed from then on.
     */
    public final int type;
    /**
     * Kept for the listener's lifetime and cast again in each branch, so it must be the screen
     * class that matches type.
     */
    public final Activity activity;

    public ActionClickListener7(Activity activity, int i) {
        super(0);
        this.type = i;
        this.activity = activity;
    }

    @Override
    public void onItemClicked(View v) {
        Activity activity = this.activity;
        switch (type) {
            case 0:
                AppHelper.writeLogWithLevel(4, " Selected PaymentMethod : MENU_ITEM_OPTIONS_DIGITAL_QR_CODE", ActionClickListener7.class.getSimpleName(), "NAV");
                CollectionSummaryV1 collectionSummaryV1 = (CollectionSummaryV1) activity;
                // The QR flow runs only when the summary is not an allocation and
                // checkPaymentModes(7) returns false; otherwise the click is only logged.
                if (!collectionSummaryV1.isAllocation && !collectionSummaryV1.checkPaymentModes(7)) {
                    // An empty qrPaymentKey goes straight to DigitalQRPayment. With a key set,
                    // qrPaymentMode 2 offers a choice between both flows, and any other mode opens
                    // the dynamic QR screen directly.
                    if (LocationSettings.qrPaymentKey.isEmpty()) {
                        Intent intent = new Intent(collectionSummaryV1, DigitalQRPayment.class);
                        intent.putExtra("OrderNumber", collectionSummaryV1.documentNoView.getText().toString());
                        intent.putExtra("TotalBalanceAmount", collectionSummaryV1.totalBalanceAmount);
                        intent.putExtra("InvoiceAmt", collectionSummaryV1.invoiceAmount);
                        TextView chequeAmountView = CollectionSummaryV1.chequeAmountView;
                        intent.putExtra("IS_FROM_COLLECTION", collectionSummaryV1.isFromCollection);
                        // OrderNumber carries the document number as a String, while
                        // DOCUMENT_NUMBER carries the CharSequence returned by getText().
                        intent.putExtra("DOCUMENT_NUMBER", collectionSummaryV1.documentNoView.getText());
                        intent.putExtra("CreditBal", collectionSummaryV1.customerCreditBalance);
                        // Both payment activities started from this branch use request code 111.
                        collectionSummaryV1.startActivityForResult(intent, 111);
                    } else if (LocationSettings.qrPaymentMode != 2) {
                        Intent intent2 = new Intent(collectionSummaryV1, CollectionDynamicQRCodeV2.class);
                        intent2.putExtra("OrderNumber", collectionSummaryV1.documentNoView.getText().toString());
                        intent2.putExtra("TotalBalanceAmount", collectionSummaryV1.totalBalanceAmount);
                        intent2.putExtra("InvoiceAmt", collectionSummaryV1.invoiceAmount);
                        TextView chequeAmountView = CollectionSummaryV1.chequeAmountView;
                        intent2.putExtra("IS_FROM_COLLECTION", collectionSummaryV1.isFromCollection);
                        intent2.putExtra("DOCUMENT_NUMBER", collectionSummaryV1.documentNoView.getText());
                        intent2.putExtra("CreditBal", collectionSummaryV1.customerCreditBalance);
                        collectionSummaryV1.startActivityForResult(intent2, 111);
                    } else {
                        FragmentManager supportFragmentManager = collectionSummaryV1.getSupportFragmentManager();
                        String string = collectionSummaryV1.getString(R.string.Lbl_QROption);
                        int i = collectionSummaryV1.alertQrPayment;
                        String string2 = collectionSummaryV1.getString(R.string.LblText_Dynamic_QRCode);
                        String string3 = collectionSummaryV1.getString(R.string.LblText_Digital_QRCod);
                        // The bundle keys below carry the header, the alert type from
                        // alertQrPayment, the cancelable flag, and the labels for the positive
                        // (dynamic QR) and negative (digital QR) buttons.
                        OptionButtonFragment optionFragment = new OptionButtonFragment();
                        try {
                            Bundle bundle = new Bundle();
                            bundle.putString("com.evdenor.xnappsales.intentdata.alertmsgHeader", string);
                            bundle.putInt("com.evdenor.xnappsales.intentdata.alertmsgtype", i);
                            bundle.putBoolean("com.evdenor.xnappsales.intentdata.alertmsgiscancelable", true);
                            bundle.putString("com.evdenor.xnappsales.intentdata.positivebtntxt", string2);
                            bundle.putString("com.evdenor.xnappsales.intentdata.negativebtntxt", string3);
                            optionFragment.setArguments(bundle);
                            optionFragment.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.DialogFragmentStyle);
                        } catch (Exception e) {
                            AppHelper.logException("OptionBtnFragment- newInstance", e, "OptionBtnFragment");
                        }
                        optionFragment.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
                        optionFragment.show(supportFragmentManager, "dialog");
                    }
                }
                return;
            case 1:
                ((ClearDataAlert) this.activity).finish();
                return;
            case 2:
                ((FreeGoodAdjustment) activity).handleNext();
                return;
            default:
                TaskMainV2 taskMainV2 = (TaskMainV2) activity;
                // The preview path joins imageDir's path with imageFileName. For example,
                // directory /x/img and file a.jpg give /x/img/a.jpg.
                taskMainV2.openImagePopUp(new File(taskMainV2.imageDir.getPath(), taskMainV2.imageFileName).getPath());
                return;
        }
    }
}
