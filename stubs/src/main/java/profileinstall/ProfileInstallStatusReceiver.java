// Stand-in for the androidx.profileinstaller result callback (an obfuscated internal name in the
// decompiled tree). The served library's counterpart, ProfileInstaller.DiagnosticsCallback, takes
// (int, Object) under other method names, so it does not fit. Only the member the app's code implements.
package profileinstall;

import java.io.Serializable;

public interface ProfileInstallStatusReceiver {
    void onReceiveResult(Serializable result, int resultCode);
}
