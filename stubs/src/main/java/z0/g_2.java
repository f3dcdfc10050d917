// Stand-in for androidx.core (a minified internal of ContentInfoCompat with no public counterpart
// in core 1.6.0): what a content payload exposes: its clip, the wrapped ContentInfo (b), its flags
// (d) and its source.
package z0;

import android.content.ClipData;
import android.view.ContentInfo;

public interface g_2 {
    ClipData getClip();

    ContentInfo b();

    int d();

    int getSource();
}
