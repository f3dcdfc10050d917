/*
 * RecyclerView adapter that lists NotificationItem entries, each with a title, a body and an
 * unread marker. onCreateViewHolder inflates the notification row and caches its two text views
 * and its status icon in a NotificationViewHolder. onBindViewHolder fills them from the item at
 * the position. It also attaches a ClickHandler that receives this adapter, the position and the
 * item. items must be set by the caller before the list is shown.
 */
package app.ui5;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.error.ViewUtils2;
import app.listeners.ClickHandler;
import app.print.DrawableHelper;
import app.model2.NotificationItem;
import app.ui2.ImageClickHandler;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;
import com.evdenor.xnappsales.R;
import graphics.TintUtils;
import app.util4.AppHelper;

import java.util.ArrayList;

public final class NotificationAdapter extends RecyclerView.Adapter {

    public ImageClickHandler itemListener;
    public ArrayList items;
    @Override
    public final int getItemCount() {
        return items.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        NotificationViewHolder itemHolder = (NotificationViewHolder) holder;
        int unreadFlag;
        ImageView statusIcon;
        try {
            // Items must be NotificationItem; a wrong type is logged, and the row keeps its
            // recycled content.
            NotificationItem item = (NotificationItem) items.get(position);
            itemHolder.titleText.setText(item.title);
            itemHolder.descText.setText(item.body);
            unreadFlag = item.status;
            statusIcon = itemHolder.unreadIcon;
            try {
                // The icon is shown and tinted only while the status is 0 (unread), and hidden otherwise.
                if (unreadFlag == 0) {
                    statusIcon.setVisibility(View.VISIBLE);
                    // The icon background is wrapped and mutated before tinting, so the primary
                    // color is applied only to this row's copy of the drawable.
                    TintUtils.setTint(
                            DrawableHelper.wrap(statusIcon.getBackground()).mutate(),
                            VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color, null)
                    );
                } else
                    statusIcon.setVisibility(View.GONE);

                // The listener is replaced on each bind so it carries the current position and
                // item; if the icon step throws first, the recycled view keeps its old listener.
                itemHolder.itemView.setOnClickListener(new ClickHandler(this, position, item));

            } catch (Exception ex) {
                AppHelper.logException("onBindViewHolder ", ex, NotificationAdapter.class.getSimpleName());
            }
        } catch (Exception ex) {
            AppHelper.logException("onBindViewHolder ", ex, NotificationAdapter.class.getSimpleName());
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View notificationRowHeader = ViewUtils2.inflateLayout(parent, R.layout.notification_row, parent, false);
        NotificationViewHolder itemHolder = new NotificationViewHolder(notificationRowHeader);


        //Initialize Icon and TextView of HolderView
        itemHolder.titleText = (TextView) notificationRowHeader.findViewById(R.id.tvNotificationName);
        itemHolder.descText = (TextView) notificationRowHeader.findViewById(R.id.tvNotificationDesc);
        itemHolder.unreadIcon = (ImageView) notificationRowHeader.findViewById(R.id.notification_unread_status);
        return itemHolder;
    }
}
