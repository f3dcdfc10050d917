package com.evdenor.xnapppresales.forms;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import app.ui2.ImageLoadRunnable;
import app.util4.AppHelper;
import app.util4.AppUtils;
import com.evdenor.xnappsales.R;

/**
 * Shows one survey or task photo full screen. The file named by the "imagepath" extra is decoded
 * off the UI thread at a sample size that fits the screen (ImageLoadRunnable mode 0), and the
 * bitmap is shown when it is ready (DeferredTask3 kind 0).
 */
public class SurveyImageDisplay extends VelmetixBaseActivity {
    public static final int NO_VALUE = -1;
    public String imagePath = "";
    public Bitmap bitmap;
    public ImageView imageView;
    public ProgressDialog loadingDialog;
    public final Handler handler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (AppUtils.markActivityLoaded(this)) {
            finish();
            return;
        }
        setContentView(R.layout.survey_image_display);
        try {
            imageView = (ImageView) findViewById(R.id.ivSurveyImage);
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                imagePath = extras.getString("imagepath", "");
            }
            loadingDialog = ProgressDialog.show(this, "", getString(R.string.Msg_Please_wait), true, false);
            new Thread(new ImageLoadRunnable(0, this)).start();
        } catch (Exception ex) {
            AppHelper.logException("onCreate", ex, getClass().getSimpleName());
        }
    }

    @Override
    public void onDestroy() {
        AppUtils.removeLoadedActivity(this, "SurveyImageDisplay - onDestroy");
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }
}
