/*
 * Same three cached views as RowHolder; MessageListAdapter uses it when its mode isn't 0.
 */
package app.chat;

import android.widget.ImageView;
import android.widget.TextView;

public final class RowHolderAlt
{
    public ImageView avatarView;
    public TextView nameView;
    public TextView dateView;
}
