/*
 * Holder for one notification row; its title, description and unread-icon fields stay null until
 * the adapter assigns them.
 */
package app.ui5;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class NotificationViewHolder extends RecyclerView.ViewHolder {
    public TextView titleText;
    public TextView descText;
    public ImageView unreadIcon;
    public NotificationViewHolder(View view) {
        super(view);
    }
}
