/*
 * Plays one video file full screen, with its path taken from the launching intent's
 * "INTENT_FILE_PATH" extra. playVideo restarts the already loaded file when the path has not
 * changed, and otherwise loads the new path and records it in currentPath. onCreate hides the
 * title bar, goes full screen, sets the layout and attaches listeners to the play, pause, reset
 * and stop buttons and to the video surface. It then queues a runnable on the UI thread.
 */
package com.evdenor.xnapppresales.forms;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.VideoView;

import com.evdenor.xnappsales.R;

import app.analytics.AnalyticsHelper;

import app.ui2.ApprovalRunnable2;
import app.ui2.MultiModeClickListener;
import app.ui2.ScreenTouchListener;

import app.ui3.ActionClickListener;
import app.ui3.DialogClickListener;
import app.ui3.NavigationClickListener;

import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.MessageBuilder;

public class VideoPlayer extends Activity {

    public VideoView videoView;

	public String filePath = "", currentPath;

	public static void playVideo(final VideoPlayer activity) {
		try {

			String path = activity.filePath;

			// A missing or empty path only shows a message, and the video view is not touched.
			if (path == null || path.length() == 0)  {
				MessageBuilder.create(activity, 1,
						1,
						"File path is empty").show();
			}
			else
			{
				// For the same path, start continues the loaded source from its current position
				// instead of loading it again.
				if (path.equals(activity.currentPath) && activity.videoView != null)
				{
					activity.videoView.start();
					activity.videoView.requestFocus();
				}
				else
				{
					// The path is recorded before loading, so the next call with the same path
					// takes the branch above.
					activity.currentPath = path;
					activity.videoView.setVideoPath(path);
					activity.videoView.start();
					activity.videoView.requestFocus();
				}	
			}
			

		} catch (Exception e) {
			// Playback is stopped after any failure, so a half-loaded source does not keep
			// playing.
			AppHelper.logException("Error: ", e, activity.getClass().getSimpleName());
            if (activity.videoView != null){
                activity.videoView.stopPlayback();
            }
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		AppUtils.setLanguage(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		try {
			// Remove title bar
			this.requestWindowFeature(Window.FEATURE_NO_TITLE);

			if (AppUtils.markActivityLoaded(this)) {
				finish();
				return;
			}

			this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

			setContentView(R.layout.video);

			videoView = (VideoView) findViewById(R.id.surface_view);
			// Throws if the intent has no extras. The catch below then only prints the trace and
			// skips the listener setup.
			filePath = getIntent().getExtras().getString("INTENT_FILE_PATH");

			ImageButton btnPlay = (ImageButton) findViewById(R.id.play);
			ImageButton btnPause = (ImageButton) findViewById(R.id.pause);
			ImageButton btnReset = (ImageButton) findViewById(R.id.reset);
			ImageButton btnStop = (ImageButton) findViewById(R.id.stop);

			btnPlay.setOnClickListener(new MultiModeClickListener(this, 1));
			btnPause.setOnClickListener(new ActionClickListener(this, 1));
			btnReset.setOnClickListener(new DialogClickListener(this, 1));
			btnStop.setOnClickListener(new NavigationClickListener(this, 1));
			videoView.setClickable(true);
			videoView.setOnTouchListener(new ScreenTouchListener(this, 9));
			runOnUiThread(new ApprovalRunnable2(this, 2));

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onDestroy() {
		AppUtils.removeLoadedActivity(this, "VideoPlayer - onDestroy");
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			try {
				// Playback stops before the key passes to super.onKeyDown, so the video does not
				// keep playing while the screen closes.
				videoView.stopPlayback();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onResume() {
		super.onResume();
		AnalyticsHelper.logScreenView(this.getClass().getSimpleName(), this.getClass().getSimpleName());
	}

}
