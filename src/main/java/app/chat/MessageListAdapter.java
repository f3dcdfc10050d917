/*
 * Binds HistoryItem entries into chat_group_listitem rows. Each row shows a circular single-chat
 * icon, a user name and a formatted date. The name is looked up in the activity's chatDatabase by
 * the key's text after its last underscore. The date comes from formatting the timestamp with the
 * activity's dateFormat. Rows reuse convertView, with a view holder stored as its tag. The mode
 * set at construction picks the branch: 0 uses RowHolder, and every other value uses RowHolderAlt.
 * Both branches fill the same three views.
 */
package app.chat;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdenor.xnapppresales.chat.SendMessageInfo;
import com.evdenor.xnappsales.R;

import java.util.ArrayList;
import java.util.Date;

public final class MessageListAdapter extends ArrayAdapter<HistoryItem>
{
    public final SendMessageInfo context;
    public final SendMessageInfo info;
    public final ArrayList<HistoryItem> items;

    /**
     * The mode is fixed for the adapter's life, so every convertView tag in one list holds the
     * same holder type and the cast on reuse holds.
     */
    public final int mode;

    public MessageListAdapter(SendMessageInfo p_info, SendMessageInfo p_context, ArrayList<HistoryItem> p_items, int mode)
    {
        super(p_context, R.layout.chat_group_listitem, p_items);
        this.mode = mode;
        info = p_info;
        context = p_context;
        items = p_items;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent)
    {
        switch (mode) {
            case 0:
                SendMessageInfo sendMessageInfo = info;
                try {
                    RowHolder holder = null;
                    HistoryItem ditem = items.get(position);

                    if (convertView == null) {
                        convertView = context.getLayoutInflater().inflate(R.layout.chat_group_listitem, null);
                        holder = new RowHolder();

                        holder.nameView = convertView.findViewById(R.id.tvSalesMan);
                        holder.dateView = convertView.findViewById(R.id.tvshowDate);
                        holder.avatarView = convertView.findViewById(R.id.iv_SalesMan);

                        convertView.setTag(holder);
                    } else {
                        holder = (RowHolder) convertView.getTag();
                    }
                    // Visibility and texts are reset first because a reused row may still show the
                    // previous item's values.
                    holder.dateView.setVisibility(View.VISIBLE);
                    holder.nameView.setText("");
                    holder.dateView.setText("");
                    Bitmap whiteBorderBitmap = new BitmapHelper(sendMessageInfo).loadCircularBitmap(R.drawable.single_chat_icon);
                    holder.avatarView.setImageBitmap(whiteBorderBitmap);


                    // The lookup id is the key's text after its last underscore: "grp_42" gives
                    // "42". With no underscore, lastIndexOf returns -1 and the whole key is used.
                    holder.nameView.setText(sendMessageInfo.chatDatabase.getUserName(ditem.key.substring(ditem.key.lastIndexOf("_") + 1)));
                    holder.dateView.setText(sendMessageInfo.dateFormat.format(new Date(ditem.timestamp)));
                } catch (Exception e) {
                    // A failed bind is logged with its position, and the row is still returned,
                    // possibly with empty texts.
                    Log.e("MessageListAdapter", "Failed to bind row " + position, e);
                }
                return convertView;
            default:
                SendMessageInfo sendMessageInfo1 = info;
                // In this branch the item lookup sits outside the try, so an out-of-range position
                // throws to the caller instead of being logged.
                HistoryItem ditem = items.get(position);
                try {
                    RowHolderAlt holder = null;

                    if (convertView == null) {
                        convertView = context.getLayoutInflater().inflate(R.layout.chat_group_listitem, null);
                        holder = new RowHolderAlt();

                        holder.nameView = convertView.findViewById(R.id.tvSalesMan);
                        holder.dateView = convertView.findViewById(R.id.tvshowDate);
                        holder.avatarView = convertView.findViewById(R.id.iv_SalesMan);

                        convertView.setTag(holder);
                    } else {
                        holder = (RowHolderAlt) convertView.getTag();
                    }

                    holder.nameView.setText("");
                    holder.dateView.setText("");
                    Bitmap whiteBorderBitmap = new BitmapHelper(sendMessageInfo1).loadCircularBitmap(R.drawable.single_chat_icon);
                    holder.avatarView.setImageBitmap(whiteBorderBitmap);
                    holder.dateView.setVisibility(View.VISIBLE);
                    holder.nameView.setText(sendMessageInfo1.chatDatabase.getUserName(ditem.key.substring(ditem.key.lastIndexOf("_") + 1)));
                    holder.dateView.setText(sendMessageInfo1.dateFormat.format(new Date(ditem.timestamp)));
                } catch (Exception e) {
                    Log.e("MessageListAdapter", "Failed to bind row " + position, e);
                }
                return convertView;
        }
    }
}
