/*
 * Holds a video row's title, duration and thumbnail views for reuse.
 */
package app.ui4;

import android.widget.ImageView;
import android.widget.TextView;

public final class VideoRowHolder2
{
    public TextView titleText;
    public TextView durationText;
    public ImageView thumbnail;
}
