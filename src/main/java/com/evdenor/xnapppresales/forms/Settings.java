/*
 * Shows one of three small settings panels, chosen by the Mode intent extra: 1 (also the default)
 * for ring volume, 2 for battery status and 3 for screen brightness. Each loader sets its own
 * layout and toolbar, puts the current level as a percentage in the toolbar title, and wires a
 * seek bar or progress bar and buttons to listener objects. Any other mode sets no layout at all.
 */
package com.evdenor.xnapppresales.forms;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.SeekBar;

import com.evdenor.xnappsales.R;

import app.analytics.AnalyticsHelper;

import app.ui2.ButtonClickListener;
import app.ui2.ClickActionListener;
import app.ui2.ClickHandler7;
import app.ui2.ItemClickHandler7;
import app.ui2.SeekBarListener;

import app.listeners.NavigationClickListener;

import app.util4.AppHelper;
import app.util4.AppUtils;

public class Settings extends VelmetixBaseActivity {

	/**
	 * Set only by loadVolumeControls.
	 */
	public AudioManager audioManager;

	public static int savedMode;

	/**
	 * Reads the system brightness on its 0 to 255 scale; if the setting is missing, the error is
	 * logged and 0 is used. The title percentage uses integer division, so 128 shows 50%.
	 */
	public final void loadBrightnessControls(){

		try{
			setContentView(R.layout.settings);

			setupToolbars(false, false,
					true, false, false,
					null, null, "");

			int systemBrightness = 0;
			try{
				systemBrightness = android.provider.Settings.System.getInt(getContentResolver(),
						android.provider.Settings.System.SCREEN_BRIGHTNESS);
			}
			catch(android.provider.Settings.SettingNotFoundException e){
				AppHelper.logException("loadBrightnessControls,systemBrightness",e, getClass().getSimpleName());
			}
			int brightnessPerc = systemBrightness * 100 / 255;
			headerToolbar.setTitle(getString(R.string.MenuBtnText_Brightness)+"  "+brightnessPerc+"%");

			SeekBar seekBar1 = findViewById(R.id.seekBar1);
			// The seek bar works on the raw 0 to 255 scale, not on percent.
			seekBar1.setMax(255);

			seekBar1.setProgress(systemBrightness);
			seekBar1.setOnSeekBarChangeListener(new SeekBarListener(this, 1));

			Button btnPositive = findViewById(R.id.btnPositive);
			btnPositive.setOnClickListener(new ButtonClickListener(this, 1));

			Button btnNegative = findViewById(R.id.btnNegative);
			btnNegative.setOnClickListener(new ClickActionListener(this, 1));
		}
		catch(Exception e){
			AppHelper.logException("loadBrightnessControls",e, getClass().getSimpleName());
		}
	}

	public final void loadPowerControls(){

		try{
			setContentView(R.layout.settings_power);

			setupToolbars(false, false,
					true, false, false,
					null, null, "");

			// AppUtils.mode is shown as a percentage out of 100, both in the title and in the
			// progress bar.
			int powerPercent = AppUtils.mode;
			headerToolbar.setTitle(getString(R.string.TitleText_BatteryStatus)+" - "+powerPercent+"%");

			ProgressBar powerBar = findViewById(R.id.progressBar1);
			powerBar.setProgress(powerPercent);
			powerBar.setMax(100);

			Button btnOk = findViewById(R.id.btnOk);
			btnOk.setOnClickListener(new ClickHandler7(this, 1));
		}
		catch(Exception e){
			AppHelper.logException("loadPowerControls",e, getClass().getSimpleName());
		}
	}

	public final void loadVolumeControls(){

		try{
			setContentView(R.layout.settings);

			setupToolbars(false, false,
					true, false, false,
					null, null, "");

			// Works on the ring stream. The title percentage is current * 100 / max with integer
			// division, so 5 of 7 shows 71%.
			audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);

			SeekBar seekBar1 = findViewById(R.id.seekBar1);

			int maxVolume = audioManager
					.getStreamMaxVolume(AudioManager.STREAM_RING);
			seekBar1.setMax(maxVolume);

			int currentVolume = audioManager
					.getStreamVolume(AudioManager.STREAM_RING);

			seekBar1.setProgress(currentVolume);
			headerToolbar.setTitle(getString(R.string.MenuBtnText_Volume)+" - "+(currentVolume * 100 / maxVolume)+"%");

			seekBar1.setOnSeekBarChangeListener(new SeekBarListener(this, 0));

			Button btnPositive = findViewById(R.id.btnPositive);
			btnPositive.setOnClickListener(new NavigationClickListener(this, 2));

			Button btnNegative = findViewById(R.id.btnNegative);
			// ItemClickHandler7 receives the volume as it was read when the panel loaded.
			btnNegative.setOnClickListener(new ItemClickHandler7(currentVolume, 3, this));
		}
		catch(Exception e){
			AppHelper.logException("loadVolumeControls",e, getClass().getSimpleName());
		}
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		AppUtils.setLanguage(this);
		super.onCreate(savedInstanceState);

		try{
			Intent intent=getIntent();
			// The mode is read before the loaded-activity check; a missing extra gives 1, the
			// volume panel.
			int mode = intent.getIntExtra("Mode", 1);

			if (AppUtils.markActivityLoaded(this)){
				finish();
				return;
			}

			switch(mode){
			case 1:
				loadVolumeControls();
				break;
			case 2:
				loadPowerControls();
				break;
			case 3:
				loadBrightnessControls();
				break;
			}
		}
		catch(Exception e){
			AppHelper.logException("onCreate",e, getClass().getSimpleName());
		}
	}

	@Override
	public final void onDestroy() {
		AppUtils.removeLoadedActivity(this, "Settings - onDestroy");
		super.onDestroy();
	}

	@Override
	public final void onResume() {
		super.onResume();
		/* Log screen view details for analytics */
		AnalyticsHelper.logScreenView(this.getClass().getSimpleName(), this.getClass().getSimpleName());
	}

}
