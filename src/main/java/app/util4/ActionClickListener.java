/*
 * Handles a dialog button press in one of two ways, chosen by mode. Mode 0 treats target as a
 * PasswordDialog and payload as its input field. If the typed text matches the journey setup
 * password, it opens the advanced settings screen; otherwise it shows an incorrect-password
 * message. Any other mode treats target as a RequestDetailActivity and payload as the list of
 * request-type labels. It copies the tapped label onto the request-type button and shows or hides
 * the related inputs. Because target and payload are plain Objects, the caller must pass the types
 * each mode casts to.
 */
package app.util4;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import app.data.AppSettings2;
import app.ui5.DebouncedDialogClickListener;

import com.evdenor.xnapppresales.forms.ConfigAdvancedSettingsV1;
import com.evdenor.xnapppresales.forms.RequestDetailActivity;
import com.evdenor.xnappsales.R;

public final class ActionClickListener extends DebouncedDialogClickListener {

    public final int mode;
    public final Object target;
    public final Object payload;

    public ActionClickListener(int mode, Object target, Object payload){
        this.mode = mode;
        this.target=target;
        this.payload=payload;
    }


    @Override
    public void onDialogButtonClick(DialogInterface dialog, int which) {

        switch(mode) {
            case 0:
                final PasswordDialog dialog0 = ((PasswordDialog)target);

                // PasswordDialog always sets journey type 2, so dialogs built there never stop
                // here.
                if(dialog0.journeyType != 2)
                    return;

                try {
                    final EditText userInput = (EditText)payload;
                    // The comparison uses equals, so only an exact, case-sensitive match opens the
                    // settings screen.
                    if (userInput.getText().toString().equals(AppSettings2.journeySetupPassword)) {
                        final Intent intent = new Intent(dialog0.activity, ConfigAdvancedSettingsV1.class);
                        intent.putExtra("CallingActivity", dialog0.callingActivity);
                        CommonMethods.startPendingIntent(dialog0.activity, intent, 0);
                    } else {
                        final int resourceId = R.string.LblText_Incorrect_Password;
                        MessageBuilder.create(dialog0.activity, 1, 2, dialog0.activity.getString(resourceId)).show();
                    }
                } catch (Exception e) {
                    // Failures inside this block, including a payload that is not an EditText, are
                    // logged and swallowed; this mode never cancels the dialog.
                    AppHelper.logException( "showPasswordDialog JOURNEY_SETUP",e, getClass().getSimpleName());
                }
                break;

            default:
                final RequestDetailActivity activity = ((RequestDetailActivity)target);
                // which is the index of the tapped item, so it must be within the payload array.
                activity.reqTypeButton.setText(((CharSequence[])payload)[which]);



        // Feedback needs no module, issue or subject, so those inputs are hidden and cleared; any
        // other type shows them with Others preselected and an empty subject.
        if(((CharSequence[])payload)[which].equals(activity.getResources().getString(R.string.TitleText_Feedback))){
            activity.issueLayout.setVisibility(View.GONE);
            activity.moduleLayout.setVisibility(View.GONE);
            activity.subjectLayout.setVisibility(View.GONE);
            activity.moduleButton.setText("");
            activity.issueButton.setText("");
            activity.subjectEdit.setText("");
        }else {
            activity.issueLayout.setVisibility(View.VISIBLE);
            activity.moduleLayout.setVisibility(View.VISIBLE);
            activity.subjectLayout.setVisibility(View.VISIBLE);
            activity.moduleButton.setText(activity.getString(R.string.Lbl_Others));
            activity.issueButton.setText(activity.getString(R.string.Lbl_Others));
            activity.subjectEdit.setText("");
        }
                // The dialog is cancelled only in this branch, after the views are updated.
                dialog.cancel();

                break;
        }

    }
}
