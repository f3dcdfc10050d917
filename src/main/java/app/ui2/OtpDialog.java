/*
 * Dialog for the collection summary screen whose done button is wired to a StatusClickListener
 * built with this dialog and kind 0. The only constructor sets sendInvoiceMode to true, so the
 * send-invoice layout is used with the customer's mobile number prefilled. When
 * LocationSettings.otpMode is 2, an optional number field is also shown and the prefilled field
 * stops taking focus.
 */
package app.ui2;

import android.app.Dialog;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import com.evdenor.xnapppresales.forms.CollectionSummaryV1;
import com.evdenor.xnappsales.R;

import app.data.CustomerData;
import app.data.LocationSettings;
import app.util4.AppHelper;

public final class OtpDialog extends Dialog {
    public final boolean sendInvoiceMode;
    public EditText otpInput;
    public EditText optionalNumberInput;
    public final CollectionSummaryV1 summary;

    public OtpDialog(CollectionSummaryV1 context) {
        super(context);
        this.sendInvoiceMode = true;
        this.summary = context;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            if (this.sendInvoiceMode) {
                setContentView(R.layout.send_invoice_dialouge);
                this.otpInput = findViewById(R.id.etOTP);
                // Restricts the keyboard and input to numbers.
                this.otpInput.setInputType(InputType.TYPE_CLASS_NUMBER);
                this.otpInput.setText(CustomerData.mobile);
                if (LocationSettings.otpMode == 2) {
                    findViewById(R.id.llTitle1).setVisibility(View.VISIBLE);
                    this.optionalNumberInput = findViewById(R.id.etOptionalNumber);
                    this.optionalNumberInput.setInputType(InputType.TYPE_CLASS_NUMBER);
                    // In otpMode 2 the prefilled field cannot take focus, so typing goes to the
                    // optional number field.
                    this.otpInput.setFocusable(false);
                }
            } else {
                setContentView(R.layout.otp);
                this.otpInput = findViewById(R.id.etOTP);
            }
            View submitBtn = findViewById(R.id.imgbtnDone);
            submitBtn.setOnClickListener(new StatusClickListener(this, 0));
        } catch (Exception e) {
            // Any failure while building the views is only logged; the dialog is still created,
            // possibly without its button listener.
            AppHelper.logException("onCreate", e, OtpDialog.class.getSimpleName());
        }
    }
}
