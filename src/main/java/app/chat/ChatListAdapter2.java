/*
 * Builds the chat list rows from an ArrayList of MessageRecord supplied by ChatListFragment. Each
 * row shows the sender name and a preview of the last message, or a File, Video or Photo label
 * chosen by FileStore.fileCategory. It also shows an unread-count badge, the time from
 * ChatListFragment.formatTime, and a default avatar picked from the record's members text and
 * status code.
 */
package app.chat;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.util4.AppHelper;

import com.evdenor.xnappsales.R;

import java.util.ArrayList;

public final class ChatListAdapter2 extends BaseAdapter
{
	public final  FragmentActivity  activity;
	public final ChatListFragment owner;
	public ArrayList items=new ArrayList();
	
	public ChatListAdapter2(ChatListFragment owner, FragmentActivity activity,ArrayList items)
	{
		this.owner=owner;
		this.items=items;
		this.activity=activity;
	}

	@Override
	public int getCount() {
		return items.size();  
	}

	/**
	 * Rows are not exposed through the adapter; the click listeners read the fragment's lists by
	 * position instead.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The recycled view is discarded, so every call inflates a fresh row. An exception is
		// logged and whatever view exists so far, possibly null, is returned.
		convertView=null;
		final ChatListFragment context=owner;
		final ArrayList<MessageRecord> items=this.items;
		
		try {
			LayoutInflater layoutInflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = layoutInflater.inflate(R.layout.chat_lv_layout, null);
			if (convertView != null) {
				TextView txtmsgCount;
				TextView txtMenu;
				TextView txtTime;
				ImageView ivCall;
				ImageView ivChat;
				ImageView ivChatBg;
				
				txtmsgCount = (TextView)convertView.findViewById(R.id.tv_MenuText);
				// Its background is cast to GradientDrawable below to take the shared
				// ChatListFragment.unreadColor.
				TextView txtUnreadMsg1 = (TextView)convertView.findViewById(R.id.tv_unreadmsg);
				
				txtMenu = (TextView)convertView.findViewById(R.id.tv_Menu_Msg);
				txtTime = (TextView)convertView.findViewById(R.id.tv_time);
				ivCall = (ImageView)convertView.findViewById(R.id.iv_menuIcon);
				ivChat = (ImageView)convertView.findViewById(R.id.ivRecieve);
				ivChatBg = (ImageView)convertView.findViewById(R.id.iv_menuDot);
				
				// url holds the last message text from the query, and its category decides the
				// preview. A message FileStore classes as "Image" shows "Photo" with the media
				// icon, while plain text is shown as is.
				String Url = items.get(position).url;
				((GradientDrawable)txtUnreadMsg1.getBackground()).setColor(ChatListFragment.unreadColor);
				
				txtmsgCount.setText(items.get(position).sender);
				
				switch (FileStore.getInstance().fileCategory(Url)) {
					case "Files":
						txtMenu.setText("File");
						ivChat.setVisibility(View.VISIBLE);
						ivChat.setImageResource(R.drawable.menu_icon_reports);
						break;
					case "Video":
						txtMenu.setText("Video");
						ivChat.setVisibility(View.VISIBLE);
						ivChat.setImageResource(R.drawable.lv_icon_media);
						break;
					case "Image":
						txtMenu.setText("Photo");
						ivChat.setImageResource(R.drawable.media);
						ivChat.setVisibility(View.VISIBLE);
						break;
					default:
						ivChat.setVisibility(View.GONE);
						txtMenu.setText(Url);
						break;
				}
				// typeCode is the unread count; the badge is hidden at 0.
				if (items.get(position).typeCode > 0) {
					txtUnreadMsg1.setVisibility(View.VISIBLE);
					txtUnreadMsg1.setText(String.valueOf(items.get(position).typeCode));
				} else {
					txtUnreadMsg1.setVisibility(View.GONE);
				}
				
				
				txtTime.setText(ChatListFragment.formatTime(context, items.get(position).timestamp));
				// Empty text marks a private-chat row. statusCode 1 gets the group icon; other
				// values get the name icon over a profile background. Rows with members get the
				// profile icon.
				if(items.get(position).text.equals(""))
				{
					if(items.get(position).statusCode == 1)
					{
						ivCall.setImageBitmap(new BitmapHelper(owner.getActivity()).loadCircularBitmap(R.drawable.lv_default_group));
						
					}
					else
					{
						ivChatBg.setVisibility(View.VISIBLE);
						ivCall.setImageBitmap(new BitmapHelper(owner.getActivity()).loadCircularBitmap(R.drawable.lv_default_name));
						ivChatBg.setImageBitmap(new BitmapHelper(owner.getActivity()).loadCircularBitmap(R.drawable.default_profile_bg));
						
					}
				}
				else
				{
					ivCall.setImageBitmap(new BitmapHelper(owner.getActivity()).loadCircularBitmap(R.drawable.lv_defualt_profile));
				}
			}
		} catch (Exception exception) {
			AppHelper.logException("getView",exception,ChatListAdapter2.class.getSimpleName());
		}
		return convertView;
	}
    
}
