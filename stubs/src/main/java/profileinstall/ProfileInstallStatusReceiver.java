// Stand-in for the androidx.profileinstaller result callback (an obfuscated internal name in the
// decompiled tree): not served on Maven Central. Only the member the app's code implements.
package profileinstall;

import java.io.Serializable;

public interface ProfileInstallStatusReceiver {
    void onReceiveResult(Serializable result, int resultCode);
}
