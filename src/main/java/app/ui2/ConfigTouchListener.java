/*
 * Touch handler for a Config screen. Kind 0 sets selectedUomIndex 0 and gives the delivery date
 * field ID 0; any other kind sets index 1 and gives the journey date field ID 1. Both kinds then
 * call showDialog(0) and return true, which consumes the touch.
 */
package app.ui2;

import android.view.MotionEvent;
import android.view.View;

import com.evdenor.xnapppresales.forms.Config;

public final class ConfigTouchListener implements View.OnTouchListener {

    public final Config config;
    public final int kind;

    public ConfigTouchListener(Config config, int kind) {
        this.kind = kind;
        this.config = config;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        switch (this.kind) {
            case 0:
                Config config = this.config;
                config.selectedUomIndex = 0;
                config.deliveryDateField.setId(0);
                config.showDialog(0);
                return true;
            default:
                Config configScreen = this.config;
                configScreen.selectedUomIndex = 1;
                configScreen.journeyDateField.setId(1);
                configScreen.showDialog(0);
                return true;
        }
    }
}
