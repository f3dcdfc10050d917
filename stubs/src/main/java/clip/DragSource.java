// Stand-in for androidx.core's content-info holder interface (InputContentInfoCompat's impl), which
// the library keeps non-public; holds only the members that app.ui2.MultiRoleHelper implements.
package clip;

import android.content.ClipDescription;
import android.net.Uri;

public interface DragSource {

    ClipDescription getDescription();

    Uri getLink();

    void release();

    Object getExtras();

    Uri getStreamUri();
}
