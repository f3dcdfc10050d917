/*
 * Supplies the rows of the group-creation list. Each row shows a circular chat icon and a name,
 * plus a menu-dot icon for any item whose type isn't 1. A row's background shows whether the
 * item's id is a key in the activity's selectedMembers map: light gray if it is, white if not. The
 * same color is stored as the row's tag. Clicks on the row go to a ChoiceClickListener built from
 * this adapter, the row view and its position.
 */
package app.chat;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdenor.xnapppresales.chat.ChatGroupCreation;
import com.evdenor.xnappsales.R;

import app.listeners.ChoiceClickListener;
import app.util4.AppHelper;

import java.util.ArrayList;

@SuppressWarnings("ALL")
public final class GroupListAdapter extends BaseAdapter {

    public final ChatGroupCreation context;
    public final ChatGroupCreation creationActivity;

    /**
     * Raw list whose elements getView casts to ChatListItem, so it must hold only that type.
     */
    public final ArrayList items;

    public GroupListAdapter(ChatGroupCreation activity, ChatGroupCreation p_context, ArrayList p_items) {
        super();
        creationActivity = activity;
        items = p_items;
        context = p_context;

    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(int position) {
        return null;
    }

    @Override
    public final long getItemId(int position) {
        return 0;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View rowView = null;

        try {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            rowView = inflater.inflate(R.layout.chat_group_listitem, null);

            if(rowView == null) {
                return rowView;
            }

            TextView nameView = (TextView) rowView.findViewById(R.id.tvSalesMan); //Get the Text View from the item list layout
            LinearLayout itemRow = rowView.findViewById(R.id.lstRow1);
            ImageView img = rowView.findViewById(R.id.iv_SalesMan);
            ImageView img2 = rowView.findViewById(R.id.iv_menuDot);

            int itemType = ((ChatListItem) items.get(position)).type;
            ChatGroupCreation chatGroupCreation = creationActivity;
            try{
                // Type 1 shows the single-contact icon and leaves the menu dot at its layout
                // default. Any other type shows the group icon and makes the menu dot visible.
                if (itemType == 1) {
                    // Every icon goes through a new BitmapHelper, which decodes and crops the
                    // drawable again for each row.
                    Bitmap whiteBorderBitmap = new BitmapHelper(chatGroupCreation).loadCircularBitmap(R.drawable.single_chat_icon);
                    img.setImageBitmap(whiteBorderBitmap);
                } else {
                    img2.setVisibility(View.VISIBLE);
                    Bitmap whiteBorderBitmap = new BitmapHelper(chatGroupCreation).loadCircularBitmap(R.drawable.group_chat_icon);
                    img.setImageBitmap(whiteBorderBitmap);
                    Bitmap menuiconBitmap = new BitmapHelper(chatGroupCreation).loadCircularBitmap(R.drawable.ic_baseline_more_vert_24);
                    img2.setImageBitmap(menuiconBitmap);
                }

                nameView.setText(((ChatListItem) items.get(position)).name); //Set the text in the TextView from the given array
                // A new listener is attached on each bind, replacing any earlier one on this row
                // view.
                itemRow.setOnClickListener(new ChoiceClickListener(this, itemRow, position, 4));
                if(chatGroupCreation.selectedMembers.containsKey(((ChatListItem) items.get(position)).id)){
                    itemRow.setBackgroundColor(Color.LTGRAY);
                    // Background and tag are set together, so they always agree on the row's
                    // selection color.
                    itemRow.setTag(Color.LTGRAY);
                }else{
                    itemRow.setBackgroundColor(Color.WHITE);
                    itemRow.setTag(Color.WHITE);
                }
            }
            catch (Exception e)
            {
                // Catching bind failures here still returns the inflated row, though it may be
                // only partly filled.
                AppHelper.logException("getView",e,GroupListAdapter.class.getSimpleName());
            }
        }
        catch (Exception e)
        {
            // If inflation fails, rowView stays null and null is returned.
            AppHelper.logException("getView",e,GroupListAdapter.class.getSimpleName());
        }
        return rowView;
    }

}
