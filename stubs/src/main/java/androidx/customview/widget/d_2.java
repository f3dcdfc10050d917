// Stand-in for a minified androidx.customview internal (no public counterpart in the served library):
// told when a bitmap is loaded, with the pool it came from.
package androidx.customview.widget;

import android.graphics.Bitmap;

import app.bitmap.BitmapCallback;

public interface d_2 {
    void loadBitmap(Bitmap bitmap, BitmapCallback callback);
}
