// Stand-in for emoji2's signature lookup helper (a minified internal of androidx.emoji2, which is not
// served here): the signatures of an installed package.
package b5;

import android.content.pm.PackageManager;
import android.content.pm.Signature;

public class x0_2 {
    public Signature[] j(PackageManager packageManager, String packageName) throws PackageManager.NameNotFoundException {
        return packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures;
    }
}
