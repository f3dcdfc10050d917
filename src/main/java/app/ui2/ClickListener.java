package app.ui2;

import android.view.View;

import app.util4.AppHelper;

import com.evdenor.xnapppresales.forms.CustomerAddEditV1;
import com.evdenor.xnapppresales.forms.MoreSettings;
import com.evdenor.xnapppresales.forms.ProspectAddEditV1;

/**
 * Done button of three forms, chosen by kind: 0 saves the MoreSettings values and closes the screen,
 * 1 saves the customer of CustomerAddEditV1, any other kind submits the prospect of ProspectAddEditV1.
 */
public final class ClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public ClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                AppHelper.writeLogWithLevel(2, "btnDone clicked", ClickListener.class.getSimpleName(), "NAV");
                ((MoreSettings) this.target).saveAndFinish();
                return;
            case 1:
                ((CustomerAddEditV1) this.target).btnDone();
                return;
            default:
                ((ProspectAddEditV1) this.target).submitProspect();
                return;
        }
    }
}
