// Stand-in for Firebase Crashlytics: not served on Maven Central; only the calls the app makes,
// writing to the device log instead of a crash-reporting service.
package com.google.firebase.crashlytics;

import android.util.Log;

public class FirebaseCrashlytics {

    private static final String TAG = "Crashlytics";
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    private String userId = "";

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void recordException(Throwable throwable) {
        Log.e(TAG, "user " + userId, throwable);
    }

    public void setUserId(String id) {
        userId = id == null ? "" : id;
    }
}
