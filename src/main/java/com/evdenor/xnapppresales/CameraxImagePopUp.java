/*
 * Previews a captured photo. It loads the file named by the captureImage extra into an image view
 * with caching turned off and wires the OK and Cancel buttons. When the user backs out, it deletes
 * the file.
 */
package com.evdenor.xnapppresales;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import app.analytics.AnalyticsHelper;

import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;

import app.ui2.ActionClickListener4;
import app.ui2.NavigationClickListener;

import com.evdenor.xnapppresales.forms.VelmetixBaseFragmentActivity;

import java.io.File;

import com.bumptech.glide.load.engine.DiskCacheStrategy;


import app.util4.AppHelper;

public class CameraxImagePopUp extends VelmetixBaseFragmentActivity {
    public ImageView imageView;
    /**
     * File path from the captureImage extra; it is used both to load the image and to delete the
     * file on back.
     */
    public String imagePath;

    @Override
    public final void onBackPressed() {
        // Back press removes the photo from storage after the default back handling, so a
        // discarded capture leaves no file behind.
        super.onBackPressed();
        File file = new File(imagePath);
        file.delete();
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.evdenor.xnappsales.R.layout.activity_camerax_image_pop_up);
        try {
            imageView = (ImageView) findViewById(com.evdenor.xnappsales.R.id.imageViewCamerax);
            imagePath = getIntent().getStringExtra("captureImage");
            RequestOptions options = new RequestOptions();
            options.placeholder(com.evdenor.xnappsales.R.drawable.category_default);
            // Skipping the memory cache and disabling disk caching makes Glide read the file fresh
            // each time, so a newer photo written to the same path is not shown from a cached
            // copy.
            options.skipMemoryCache(true);
            options.diskCacheStrategy(DiskCacheStrategy.NONE);
            Glide.with(this).load(Uri.fromFile(new File(imagePath))).apply(options).into(imageView);
            findViewById(com.evdenor.xnappsales.R.id.btnOk).setOnClickListener(new ActionClickListener4(this, 4));
            findViewById(com.evdenor.xnappsales.R.id.btnCancel).setOnClickListener(new NavigationClickListener(4, this));
        } catch (Exception ex) {
            AppHelper.logException("onCreate", ex, getClass().getSimpleName());
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        AnalyticsHelper.logScreenView(getClass().getSimpleName(), getClass().getSimpleName());
    }
}
