// Stand-in for androidx.profileinstaller (ProfileInstallReceiver): not served on Maven Central (Google
// Maven only). Only what the app's code uses: a broadcast receiver whose result code the app sets.
package androidx.profileinstaller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ProfileInstallReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
