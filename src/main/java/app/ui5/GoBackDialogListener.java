/*
 * Dialog click handler whose behaviour is fixed by the action code given at construction. Action 0
 * logs the confirmation, calls the activity's onLoadComplete and dismisses the dialog; any other
 * value opens the system location settings. Clicks arrive through onDialogButtonClick from the
 * debounced base class, and the pressed button is not examined.
 */
package app.ui5;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.util.Log;

import com.evdenor.xnapppresales.adapter.TransactionBase;
import com.evdenor.xnapppresales.forms.ProspectAddEdit;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;

import app.util4.AppHelper;

public final class GoBackDialogListener extends DebouncedDialogClickListener {

    public final int action;
    public final VelmetixBaseActivity activity;

    public GoBackDialogListener( int action, VelmetixBaseActivity activity ) {

        super();
        this.action = action;
        this.activity = activity;
    }

    @Override
    public void onDialogButtonClick( DialogInterface dialog, int which ) {

        // The activity is cast inside each branch: action 0 requires a TransactionBase and every
        // other action a ProspectAddEdit, otherwise the cast throws ClassCastException.
        switch ( this.action ) {

            case 0:

                AppHelper.writeLogWithLevel( Log.INFO, "Yes Pressed on Go Back", GoBackDialogListener.class.getSimpleName(), "NAV" );
                ((TransactionBase)activity).onLoadComplete();
                dialog.dismiss();
                break;

            default:

                // This branch leaves the dialog open.
                Intent intent = new Intent( Settings.ACTION_LOCATION_SOURCE_SETTINGS );
                ( ( ProspectAddEdit )activity ).startActivity( intent );
                break;

        }

    }
}
