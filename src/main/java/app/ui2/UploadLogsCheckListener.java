/*
 * Copies a switch's checked state into the upload logs screen's switchStates array.
 */
package app.ui2;

import android.widget.CompoundButton;

import com.evdenor.xnapppresales.forms.UploadLogsActivity;

public final class UploadLogsCheckListener implements CompoundButton.OnCheckedChangeListener {

    public final UploadLogsActivity activity;
    public final int index;

    public UploadLogsCheckListener(UploadLogsActivity activity, int index) {
        this.index = index;
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        UploadLogsActivity frag = this.activity;
        int kind = this.index;

        // Index 0 writes slot 0 and any other index writes slot 2, so slot 1 is never set from
        // here.
        if (kind == 0){
            frag.switchStates[0] = isChecked;
        } else{
            frag.switchStates[2] = isChecked;
        }

    }
}
