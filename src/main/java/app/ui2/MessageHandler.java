/*
 * Takes messages on the thread whose looper the handler is bound to and turns each what code into
 * dialog changes on the host activity. Kind 0 drives the internet-check dialog of the advanced
 * settings screen. Any other kind drives the progress and alert dialogs of the returns screen,
 * where code 200 either asks the user or saves at once. A code not handled in its branch is
 * dropped with no effect.
 */
package app.ui2;

import android.app.Dialog;
import android.os.Handler;
import android.os.Message;

import app.util4.AppHelper;
import app.util4.MessageBuilder;
import com.evdenor.xnapppresales.forms.ConfigAdvancedSettings;
import com.evdenor.xnapppresales.forms.ReturnsDamages;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;
import com.evdenor.xnappsales.R;

import java.util.ArrayList;

public final class MessageHandler extends Handler {
   /**
    * 0 picks the settings branch. Every other value picks the returns branch, whose host must then
    * be a ReturnsDamages.
    */
   public final int kind;
   public final VelmetixBaseActivity host;

   public MessageHandler(int kind, VelmetixBaseActivity host) {
      this.kind = kind;
      this.host = host;
   }

   @Override
   public final void handleMessage(Message msg) {
      VelmetixBaseActivity host = this.host;
      switch (this.kind) {
         case 0: {
            int what;
            try {
               what = msg.what;
            } catch (Exception e) {
               AppHelper.logException("timerHandler", e, MessageHandler.class.getSimpleName());
               return;
            }

            ConfigAdvancedSettings settings = (ConfigAdvancedSettings) host;

            try {
               // what 0 shows savedUrl as the dialog text, 1 closes the dialog, and 2 opens a new
               // message dialog that carries the same URL. Any exception from these dialog calls
               // is logged and swallowed.
               if (what == 0) {
                  settings.internetCheckDialog.setMessage(settings.savedUrl);
               } else if (what == 1) {
                  settings.internetCheckDialog.dismiss();
               } else if (what == 2) {
                  MessageBuilder.create(settings, 1, 1, settings.savedUrl).show();
               }
            } catch (Exception e) {
               AppHelper.logException("timerHandler", e, MessageHandler.class.getSimpleName());
            }
            return;
         }
         default: {
            int what = msg.what;
            ReturnsDamages returnsDamages = (ReturnsDamages) host;
            // 23: show progress, 100: retry prompt, 200: e-invoice outcome.
            if (what != 23) {
               if (what != 100) {
                  if (what == 200) {
                     // A non-empty dateText is shown in front of the continue-without-e-invoice
                     // question, and the progress dialog is closed. An empty one skips the prompt
                     // and saves at once.
                     if (!returnsDamages.dateText.isEmpty()) {
                        returnsDamages.showAlertDialog(returnsDamages.getString(R.string.Msg_Prompt),
                              returnsDamages.dateText + " " + returnsDamages.getString(R.string.Msg_ContinueWithoutEinvoice),
                              returnsDamages.dialogIdExit, false, true, returnsDamages.getString(R.string.Msg_Yes),
                              returnsDamages.getString(R.string.Msg_No));
                        Dialog progressDialog = returnsDamages.progressDialog;
                        if (progressDialog != null && progressDialog.isShowing()) {
                           returnsDamages.progressDialog.dismiss();
                        }
                     } else {
                        // Saving starts with no prompt, and this branch leaves the progress dialog
                        // as it is.
                        returnsDamages.saveReturnsAndDamages();
                     }
                  }
               } else {
                  // The retry alert uses dateText alone as its body. It passes the two flags the
                  // other way round from the code 200 prompt and gives an empty second button
                  // label.
                  returnsDamages.showAlertDialog(returnsDamages.getString(R.string.Msg_DialogAlert), returnsDamages.dateText,
                        returnsDamages.dialogIdClear, true, false, returnsDamages.getString(R.string.Msg_Retry), "");
                  Dialog progressDialog = returnsDamages.progressDialog;
                  if (progressDialog != null && progressDialog.isShowing()) {
                     returnsDamages.progressDialog.dismiss();
                  }
               }
            } else {
               ArrayList items = ReturnsDamages.allItems;
               // setMessage and setCancelable run before the null check below, so progressDialog
               // must already exist when code 23 arrives. show is skipped when the dialog is
               // already visible.
               returnsDamages.progressDialog.setMessage(returnsDamages.progressMessage);
               returnsDamages.progressDialog.setCancelable(false);
               Dialog progressDialog = returnsDamages.progressDialog;
               if (progressDialog != null && !progressDialog.isShowing()) {
                  returnsDamages.progressDialog.show();
               }
            }
            return;
         }
      }
   }
}
