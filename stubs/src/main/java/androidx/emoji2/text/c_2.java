// Stand-in for emoji2's API 28 signature lookup helper (a minified internal of androidx.emoji2, which
// is not served here): reads the signing certificates' history.
package androidx.emoji2.text;

import android.content.pm.PackageManager;
import android.content.pm.Signature;

public final class c_2 extends b5.x0_2 {
    @Override
    public Signature[] j(PackageManager packageManager, String packageName) throws PackageManager.NameNotFoundException {
        return packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNING_CERTIFICATES)
                .signingInfo.getSigningCertificateHistory();
    }
}
