// Stand-in for Glide's bitmap pool role (the tree's image code uses its own names), under the name this tree
// gives it: hands out bitmaps of a size and configuration, takes them back, and trims itself on memory
// pressure.
package app.bitmap;

import android.graphics.Bitmap;

public interface BitmapCallback {
    Bitmap obtainBitmap(int width, int height, Bitmap.Config config);

    void recycleBitmap(Bitmap bitmap);

    Bitmap createBitmapFromPool(int width, int height, Bitmap.Config config);

    void onTrimMemory(int level);
}
