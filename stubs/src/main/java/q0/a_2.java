// Stand-in for a minified androidx.core internal (the font provider's content query wrapper; the served
// library keeps it package-private): queries a content provider for font rows, then releases the client.
package q0;

import android.database.Cursor;
import android.net.Uri;

public interface a_2 {
    Cursor query(Uri uri, String[] projection, String[] args);

    void close();
}
