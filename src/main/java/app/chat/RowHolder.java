/*
 * Caches the three views of a message row so a recycled row needn't look them up again.
 */
package app.chat;

import android.widget.ImageView;
import android.widget.TextView;

public final class RowHolder
{
    public ImageView avatarView;
    public TextView nameView;
    public TextView dateView;
}
