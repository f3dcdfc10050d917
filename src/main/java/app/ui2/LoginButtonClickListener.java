/*
 * Routes a debounced click to one of four screens by kind: 0 checks storage and version on the
 * login screen, 1 finishes the promotion list, 2 saves a premium order, and any other value adds
 * on the cash collection screen. The stored activity is cast to the screen matching the kind, so a
 * wrong pairing throws ClassCastException.
 */
package app.ui2;

import android.app.ProgressDialog;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import app.ui5.DebouncedClickListener;
import app.util4.AppHelper;

import com.evdenor.xnapppresales.forms.CustPromotionListV1;
import com.evdenor.xnapppresales.forms.Login;
import com.evdenor.xnapppresales.forms.PremiumOrder;
import com.evdenor.xnapppresales.forms.invoice.CashCollectionInvoice;
import com.evdenor.xnappsales.R;

public final class LoginButtonClickListener extends DebouncedClickListener {
    
    public final FragmentActivity activity;
    public final int kind;

    public LoginButtonClickListener(int i, FragmentActivity fragmentActivity) {
        super(0);
        this.kind = i;
        this.activity = fragmentActivity;
    }

    @Override // app.ui5.DebouncedClickListener
    public final void onItemClicked(View view) {
        FragmentActivity fragmentActivity = this.activity;
        switch (this.kind) {
            case 0:
                ((Login) fragmentActivity).checkStorageAndVersion();
                // The navigation log line is written only after checkStorageAndVersion returns.
                AppHelper.writeLogWithLevel(3, "Login - ButtonClick", LoginButtonClickListener.class.getSimpleName(), "NAV");
                return;

            case 1:
               ((CustPromotionListV1) fragmentActivity).onDoneClicked();
               return;

            case 2:
               PremiumOrder premiumOrder = (PremiumOrder) fragmentActivity;
               try {
                     // The dialog is indeterminate and not cancelable, and nothing in this
                     // listener dismisses it; the save itself runs in UiTask on a new thread so
                     // the UI thread is not blocked.
                     premiumOrder.progressDialog = ProgressDialog.show(premiumOrder, "", premiumOrder.getString(R.string.Msg_saving), true, false);
                     new Thread(new UiTask(premiumOrder, 0)).start();
                    return;
               } catch (Exception e) {
                     // A failure to show the dialog or start the thread is passed to this helper
                     // with the btnDone label.
                     androidx.appcompat.app.m0_2.E(premiumOrder, "btnDone", e);
                    return;
               }

            default:
               ((CashCollectionInvoice) fragmentActivity).onAddClick();
                return;
        }
    }
}
