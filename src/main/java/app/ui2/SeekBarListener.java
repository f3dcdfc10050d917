/*
 * Applies a Settings screen seek bar to the device, writing the new level into the toolbar title
 * as well. Mode 0 sets the ring volume, and any other mode sets the window brightness. Touch start
 * and stop do nothing in either mode.
 */
package app.ui2;

import android.view.WindowManager;
import android.widget.SeekBar;

import com.evdenor.xnapppresales.forms.Settings;
import com.evdenor.xnappsales.R;

public final class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
    public final int mode;
    public final Settings settings;

    private final void ignoreBarStartA(SeekBar seekBar) {
    }

    private final void ignoreBarStartB(SeekBar seekBar) {
    }

    private final void ignoreBarStopA(SeekBar seekBar) {
    }

    private final void ignoreBarStopB(SeekBar seekBar) {
    }

    public SeekBarListener(Settings settings, int mode) {
        this.mode = mode;
        this.settings = settings;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        switch (this.mode) {
            case 0:
                Settings settings = this.settings;
                // Stream 2 is AudioManager.STREAM_RING and flag 4 is FLAG_PLAY_SOUND. The progress
                // is used directly as the ringer volume index, and a sound is played.
                settings.audioManager.setStreamVolume(2, progress, 4);
                settings.headerToolbar.setTitle(settings.getString(R.string.MenuBtnText_Volume) + " - " + progress);
                return;
            default:
                Settings brightnessSettings = this.settings;
                WindowManager.LayoutParams attributes = brightnessSettings.getWindow().getAttributes();
                // Progress is treated as 0 to 255, so dividing by 255 gives the 0 to 1 brightness
                // the window expects. The raw progress is also kept in the static
                // Settings.savedMode.
                attributes.screenBrightness = ((float) progress) / 255.0f;
                brightnessSettings.getWindow().setAttributes(attributes);
                Settings.savedMode = progress;
                StringBuilder title = new StringBuilder();
                title.append(brightnessSettings.getString(R.string.MenuBtnText_Brightness));
                title.append("  ");
                // The percentage is an integer rounded down: progress 128 gives 12800 / 255 = 50,
                // shown as 50%.
                title.append((progress * 100) / 255);
                title.append("%");
                brightnessSettings.headerToolbar.setTitle(title.toString());
                return;
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
        switch (this.mode) {
            case 0:
                Settings settings = this.settings;
                return;
            default:
                return;
        }
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        switch (this.mode) {
            case 0:
                Settings settings = this.settings;
                return;
            default:
                return;
        }
    }
}
