/*
 * Caches a video row's title view and thumbnail for VideoListAdapter2.
 */
package app.ui4;

import android.widget.ImageView;
import android.widget.TextView;

final class VideoRowHolder {
    protected TextView titleView;
    protected ImageView thumbnailView;
}
