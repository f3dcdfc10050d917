/*
 * Shows a separate AlertDialog on each call to show instead of showing this dialog. The
 * AlertDialog has the app name as title, the given message and one masked, single-line text input.
 * Its OK button is wired to an ActionClickListener in mode 0, which checks the typed password
 * against the setting. journeyType is fixed at 2, the only value that listener accepts. Any
 * failure while building the alert is logged, and nothing is shown.
 */
package app.util4;

import android.app.AlertDialog;
import android.app.Dialog;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.evdenor.xnapppresales.forms.ConfigV1;
import com.evdenor.xnappsales.R;

public final class PasswordDialog extends Dialog {

    public final ConfigV1 activity;
    public final int journeyType;
    public final String message;
    public final String callingActivity;

    public PasswordDialog(ConfigV1 activity, String message, String callingActivity){
        super(activity);
        this.activity=activity;
        // Always 2, so the mode 0 listener never returns early for dialogs created here.
        this.journeyType= 2;
        this.message=message;
        this.callingActivity=callingActivity;
    }

    @Override
    public void show() {
        final ConfigV1 activity = this.activity;
        try {

            final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(activity.getString(R.string.TitleText_AppName));
            builder.setMessage(message);

            ViewGroup.MarginLayoutParams lp;
            // getDimension returns pixels as a float, and the cast truncates them to whole pixels
            // for the container height.
            final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    (int) activity.getResources().getDimension(R.dimen.form_view_height));

            final LinearLayout innerContainer = new LinearLayout(activity);
            innerContainer.setLayoutParams(layoutParams);

            final LayoutInflater inflater = LayoutInflater.from(activity);
            // Inflated with no root, so the field has no parent and no layout params until they
            // are set below.
            final EditText etv = (EditText) inflater.inflate(R.layout.edittext_customized, null);
            lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    (int) activity.getResources().getDimension(R.dimen.form_view_height));
            // The left-margin dimension is applied to all four sides, and the left-padding
            // dimension below is likewise used for all four.
            lp.setMargins((int) activity.getResources().getDimension(R.dimen.form_edt_view_left_margin),
                    (int) activity.getResources().getDimension(R.dimen.form_edt_view_left_margin),
                    (int) activity.getResources().getDimension(R.dimen.form_edt_view_left_margin),
                    (int) activity.getResources().getDimension(R.dimen.form_edt_view_left_margin));

            etv.setLayoutParams(lp);
            etv.setPadding((int) activity.getResources().getDimension(R.dimen.form_edt_view_left_padding),
                    (int) activity.getResources().getDimension(R.dimen.form_edt_view_left_padding),
                    (int) activity.getResources().getDimension(R.dimen.form_edt_view_left_padding),
                    (int) activity.getResources().getDimension(R.dimen.form_edt_view_left_padding));
            etv.setSingleLine(true);
            // The password input variation together with the transformation method shows typed
            // characters as dots.
            etv.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            etv.setTransformationMethod(PasswordTransformationMethod.getInstance());

            // addView rejects a view that already has a parent, so any existing parent is detached
            // first.
            if (etv.getParent() != null) {
                ((ViewGroup) etv.getParent()).removeView(etv);
            }
            innerContainer.addView(etv);

            if (innerContainer.getParent() != null) {
                ((ViewGroup) etv.getParent()).removeView(innerContainer);
            }

            builder.setView(innerContainer);


            // The listener is given this dialog and the input field, and reads the typed password
            // from the field when OK is pressed.
            builder.setNeutralButton(activity.getString(R.string.LblText_Ok), new ActionClickListener(0,this,etv));

            builder.show();
        } catch (Exception e) {
            AppHelper.logException("showPasswordDialog", e, this.getClass().getSimpleName());
        }
    }
}
