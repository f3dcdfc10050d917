/*
 * Sets its layout and calls finish immediately in onCreate, so the activity closes as soon as it
 * has been created.
 */
package com.evdenor.xnapppresales.forms;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.evdenor.xnappsales.R;

public class NotificationDummyActivity extends AppCompatActivity {
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_dummy);
        finish();
    }

}
