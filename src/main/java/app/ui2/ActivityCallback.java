/*
 * Holds one activity reference, fixed at construction, as a Callback implementation.
 */
package app.ui2;

import app.util4.Callback;

import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;

public final class ActivityCallback implements Callback {
    public final VelmetixBaseActivity activity;

    public ActivityCallback(VelmetixBaseActivity xba){
        activity = xba;
    }

}
