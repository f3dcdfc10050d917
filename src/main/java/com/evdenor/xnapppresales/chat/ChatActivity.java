/*
 * Runs a chat screen that keeps the open conversation in the shared FileStore buffer list and
 * shows it through ChatListAdapter. Outgoing text is stored with ChatDatabase.insertChat, handed
 * to MultiModeTask for sending and appended locally by addMessage, which decides whether a day
 * header is shown; acknowledgements go to MultiModeTask without being stored. Attachments arrive
 * through onActivityResult, are compressed or resolved to a file path, and are previewed in a
 * confirmation dialog whose post button is handled by ChatItemClickListener. FileStore's
 * outputName, archivePath and extractDir hold the current conversation for every method here and
 * are emptied when the user leaves with back. Static helpers align message bubbles, open
 * attachments in external viewers and download files into the chat folder while reporting
 * progress.
 */
package com.evdenor.xnapppresales.chat;

import app.analytics.AnalyticsHelper;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import app.data.LocationSettings;
import app.data.RouteSettings;

import com.evdenor.xnappsales.R;
import com.evdenor.xnapppresales.CameraXActivity;
import com.evdenor.xnapppresales.chat.filemanager.ChatAttachment;
import com.evdenor.xnapppresales.forms.ReportsMainV1;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;

import app.ui2.FieldTextWatcher;
import app.ui2.ViewClickListener3;
import app.ui2.PaymentClickListener;
import app.ui2.DialogChoiceListener2;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.HttpEntity;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;

import app.error.ViewUtils2;

import app.chat.MessageReceiver;
import app.chat.ImageDownloadTask;
import app.chat.ChatListAdapter;
import app.chat.MultiModeTask;
import app.chat.MessageViewHolder;
import app.chat.FileStore;
import app.chat.ChatDatabase;
import app.chat.ChatMember;
import app.chat.ChatMessage;
import app.chat.BitmapHelper;
import app.chat.ChatItemClickListener;
import app.chat.ActionClickListener;

import app.util4.MessageBuilder;
import app.util4.CommonMethods;
import app.util4.AppConfig;
import app.util4.AppHelper;
import app.util4.AppUtils;

/**
 * Activity for one conversation; it is also the click listener for the four attachment buttons
 * wired in initRevealAnimation.
 */
@SuppressWarnings("deprecation")
public class ChatActivity extends VelmetixBaseActivity implements View.OnClickListener {

	/**
	 * Passed as the mode of the MessageReceiver and as the request code when SendMessageInfo is
	 * started.
	 */
	public static final int DEFAULT_FLAG = 0;

	public InputMethodManager inputMethodManager;
	public ImageButton sendButton, attachButton;
	public EditText messageInput;
	public LinearLayout revealItems, bottomBar;
	public ListView chatListView = null;
	public ChatListAdapter chatAdapter;
	public ChatDatabase chatDatabase;
	/**
	 * Raw list filled by getGroupDetails; onResume reads only element 0 and casts it to
	 * ChatMember.
	 */
	public ArrayList chatGroups;

	/**
	 * Holds the timestamps of the selected messages; onDialogAction matches them against
	 * ChatMessage.timestamp, not against database ids.
	 */
	public final ArrayList<Long> selectedMessageIds = new ArrayList<>();
	public boolean selectionMode = false;

	/**
	 * ackKey is built as locationCode + "_" + routeCode and serves as the sender in insertChat and
	 * as the membership key in onResume; imageDirectory is set by captureImage or
	 * getOutputDirectory and is where compressImage writes its output.
	 */
	public String ackKey = "",messageText,imageDirectory;
	/**
	 * messageId, messageText and hasAttachment are sent as extras to SendMessageInfo when menu
	 * item 133 is chosen.
	 */
	public int messageId;
	public boolean hasAttachment;
	public SimpleDateFormat dateFormat;

	/**
	 * Camera output target; after request code 1 returns, compressImage reads it and the file is
	 * then deleted.
	 */
	public File capturedImageFile;
	/**
	 * Receives the percentage computed in downloadAndWriteToFile, so it has to be assigned before
	 * a download starts.
	 */
	public ImageDownloadTask progressListener;

	/**
	 * Passed to showAlertDialog as the dialog id and received back in onDialogAction to choose
	 * what to delete.
	 */
	public final int CLEAR_ACTION = 1, DELETE_ACTION = 2;

	/**
	 * Registered in onCreate for "ReceiveMessage" broadcasts and unregistered in onDestroy.
	 */
	public final MessageReceiver messageReceiver = new MessageReceiver(DEFAULT_FLAG, this);

	/**
	 * Looks up every child view of a message row once and stores it in a holder, so the adapter
	 * can reuse a row without repeated findViewById calls.
	 */
	public static MessageViewHolder createViewHolder(ChatActivity activity, View view) {
		MessageViewHolder holder = new MessageViewHolder();
		holder.messageView = view.findViewById(R.id.tv_msg);
		holder.ackView = view.findViewById(R.id.tv_ack);
		holder.senderNameView = view.findViewById(R.id.tvSenderName);
		holder.infoView = view.findViewById(R.id.tvInfo);
		holder.dateView = view.findViewById(R.id.tvDate);
		holder.attachmentImage = view.findViewById(R.id.ivAttach);
		holder.attachmentVideoImage = view.findViewById(R.id.ivAttachVideo);
		holder.contentLayout = view.findViewById(R.id.content);
		holder.contentWithBackground = view.findViewById(R.id.contentWithBackground);
		holder.sendTimeView = view.findViewById(R.id.tvSendTime);
		holder.receiveTimeView = view.findViewById(R.id.tvReceiveTime);
		holder.progressPercentageView = view.findViewById(R.id.tvprogress_percentage);
		holder.progressBar = view.findViewById(R.id.progressBar);
		holder.markerProgress = view.findViewById(R.id.marker_progress);
		holder.listLayout = view.findViewById(R.id.lstLayout);
		return holder;
	}

	/**
	 * Chat types 1 and 4 are laid out as sent messages (right side, outgoing background, send time
	 * shown); every other type is laid out as received. Each branch sets gravity on the bubble,
	 * message and time views and turns the opposite time view off.
	 */
	public static void setAlignment(ChatActivity activity, MessageViewHolder holder, int chatType) {
		try {
			if (chatType != 1 && chatType != 4) {
				// received message: align to the left
				holder.contentWithBackground.setBackgroundResource(R.drawable.in_message_bg);
				LinearLayout.LayoutParams backgroundParams = (LinearLayout.LayoutParams) holder.contentWithBackground.getLayoutParams();
				backgroundParams.gravity = Gravity.LEFT;
				holder.contentWithBackground.setLayoutParams(backgroundParams);
				RelativeLayout.LayoutParams contentParams = (RelativeLayout.LayoutParams) holder.contentLayout.getLayoutParams();
				// addRule with 0 removes the right-alignment rule; a reused row could otherwise
				// keep both left and right rules from its previous message.
				contentParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
				contentParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				holder.contentLayout.setLayoutParams(contentParams);
				LinearLayout.LayoutParams messageParams = (LinearLayout.LayoutParams) holder.messageView.getLayoutParams();
				messageParams.gravity = Gravity.LEFT;
				holder.messageView.setLayoutParams(messageParams);
				LinearLayout.LayoutParams timeParams = (LinearLayout.LayoutParams) holder.receiveTimeView.getLayoutParams();
				timeParams.gravity = Gravity.LEFT;
				holder.receiveTimeView.setLayoutParams(timeParams);
				holder.receiveTimeView.setVisibility(View.VISIBLE);
				holder.sendTimeView.setVisibility(View.GONE);
			} else {
				// sent message: align to the right
				holder.contentWithBackground.setBackgroundResource(R.drawable.out_message_bg);
				LinearLayout.LayoutParams backgroundParams = (LinearLayout.LayoutParams) holder.contentWithBackground.getLayoutParams();
				backgroundParams.gravity = Gravity.RIGHT;
				holder.contentWithBackground.setLayoutParams(backgroundParams);
				RelativeLayout.LayoutParams contentParams = (RelativeLayout.LayoutParams) holder.contentLayout.getLayoutParams();
				// Mirrors the received branch: the left rule is removed before the right one is
				// added, so a reused row does not carry both.
				contentParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
				contentParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				holder.contentLayout.setLayoutParams(contentParams);
				LinearLayout.LayoutParams messageParams = (LinearLayout.LayoutParams) holder.messageView.getLayoutParams();
				messageParams.gravity = Gravity.RIGHT;
				holder.messageView.setLayoutParams(messageParams);
				LinearLayout.LayoutParams timeParams = (LinearLayout.LayoutParams) holder.sendTimeView.getLayoutParams();
				timeParams.gravity = Gravity.RIGHT;
				holder.sendTimeView.setLayoutParams(timeParams);
				holder.sendTimeView.setVisibility(View.VISIBLE);
				holder.receiveTimeView.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			ViewUtils2.logChatError(activity, "setAlignment", e);
		}
	}

	public static void displayFiles(ChatActivity activity, String filePath) {
		try {
			if (FileStore.fileCategory(filePath).equals("Video")) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(filePath));
				intent.setDataAndType(Uri.parse(filePath), "video/*");
				activity.startActivity(intent);
			} else if (FileStore.fileCategory(filePath).equals("Files")) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				if (filePath.contains(".txt")) {
					intent.setDataAndType(Uri.parse(filePath), "text/plain");
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					activity.startActivity(intent);
				} else {
					File file = new File(filePath);
					Uri fileUri = Uri.fromFile(file);
					String fileName = file.getName();
					// The extension is the text after the last dot, and it is empty when there is
					// no dot or the only dot is the first character. Example: "a.b.docx" gives
					// "docx", so the type becomes "application/docx"; ".hidden" and "README" both
					// give "".
					String extension = fileName.lastIndexOf(".") != -1 && fileName.lastIndexOf(".") != 0
							? fileName.substring(fileName.lastIndexOf(".") + 1) : "";
					intent.setDataAndType(fileUri, "application/" + extension);
					intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
					activity.startActivity(Intent.createChooser(intent, "Open File"));
				}
			} else {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.setDataAndType(Uri.parse("file://" + filePath), "image/*");
				activity.startActivity(intent);
			}
		} catch (Exception e) {
			ViewUtils2.logChatError(activity, "displayFiles", e);
		}
	}

	/**
	 * Downloads url into rootPath + "Chat" under the name from FileStore.fileNameOf, with blocking
	 * network and file I/O that Android refuses on the main thread. fileLength ends up holding
	 * either the server's content length or an outcome code: -2 when no network is usable or a
	 * network exception occurs, -1 when no stream was opened or any other exception occurs. Only
	 * the zero case is checked afterwards.
	 */
	public static void downloadAndWriteToFile(ChatActivity activity, String url) {
		try {
			long fileLength;
			FileOutputStream outputStream = null;
			InputStream inputStream = null;
			HttpURLConnection connection = null;
			try {
				File chatFolder = new File(AppConfig.rootPath + "Chat");
				// mkdirs also creates missing parent folders; its result is not checked, so a
				// failure surfaces later when the file is opened.
				if (!chatFolder.isDirectory() || !chatFolder.exists()) {
					chatFolder.mkdirs();
				}
				boolean isEmulator;
				try {
					// A "generic" brand is treated as an emulator, so the HTTPS path is tried even
					// when Wi-Fi is not reported.
					isEmulator = "generic".equals(Build.BRAND.toLowerCase());
				} catch (Exception e) {
					AppHelper.logError("downloadAndWriteToFile: isEmulator is null ",
							activity.getClass().getSimpleName());
					isEmulator = false;
				}
				ConnectivityManager connectivityManager = (ConnectivityManager) activity
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				boolean is3g;
				try {
					// getNetworkInfo returns null on devices without that network type; the
					// resulting exception is caught and counts as not connected.
					is3g = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)
							.isConnectedOrConnecting();
				} catch (Exception e) {
					AppHelper.logError("downloadAndWriteToFile: is3g is null ",
							activity.getClass().getSimpleName());
					is3g = false;
				}
				boolean isWifi;
				try {
					isWifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
							.isConnectedOrConnecting();
				} catch (Exception e) {
					AppHelper.logError("downloadAndWriteToFile: isWifi is null ",
							activity.getClass().getSimpleName());
					isWifi = false;
				}
				byte[] buffer;
				// Mobile data is checked first, so when mobile and Wi-Fi are both connected the
				// Apache HttpClient path is used.
				if (is3g) {
					buffer = new byte[1024];
					HttpClient httpClient = new DefaultHttpClient();
					HttpGet request = new HttpGet();
					request.setURI(new URI(url));
					HttpEntity entity = httpClient.execute(request).getEntity();
					fileLength = entity.getContentLength();
					inputStream = new BufferedInputStream(entity.getContent());
				} else if (!isWifi && !isEmulator) {
					// With no usable network the stream stays null, so the copy loop is skipped
					// and only the null-stream log runs before fileLength is overwritten with -1.
					buffer = null;
					fileLength = -2L;
				} else {
					buffer = new byte[1024];
					// The cast to HttpsURLConnection accepts only https URLs here; an http URL
					// throws ClassCastException and ends in the generic catch with fileLength -1.
					connection = (HttpsURLConnection) new URL(url).openConnection();
					connection.setRequestMethod("GET");
					connection.setConnectTimeout(30000);
					connection.connect();
					fileLength = connection.getContentLength();
					inputStream = connection.getInputStream();
				}
				String fileName = FileStore.fileNameOf(url);
				if (inputStream != null) {
					File outputFile = new File(chatFolder, fileName);
					// An existing file is kept, and FileOutputStream then truncates it, so a
					// repeated download overwrites earlier content.
					if (!outputFile.exists()) {
						outputFile.createNewFile();
					}
					outputStream = new FileOutputStream(outputFile);
					long total = 0L;
					int read;
					// Copies in 1024-byte chunks and reports progress after each chunk. Example:
					// with fileLength 10240, after 5120 bytes the listener receives (5120 / 10240)
					// * 80 = 40.
					while ((read = inputStream.read(buffer)) != -1) {
						outputStream.write(buffer, 0, read);
						total += read;
						// download covers the first 80% of the progress
						activity.progressListener.reportProgress((int) ((float) total / fileLength * 80.0F));
					}
				} else {
					AppHelper.logError("downloadAndWriteToFile: inputStream is null ",
							activity.getClass().getSimpleName());
					fileLength = -1L;
				}
			} catch (UnknownHostException e) {
				AppHelper.logException("UnknownHostException downloadAndWriteToFile", e,
						activity.getClass().getSimpleName());
				fileLength = -2L;
			} catch (ConnectException e) {
				AppHelper.logException("ConnectException downloadAndWriteToFile", e,
						activity.getClass().getSimpleName());
				fileLength = -2L;
			} catch (MalformedURLException e) {
				AppHelper.logException("MalformedURLException downloadAndWriteToFile", e,
						activity.getClass().getSimpleName());
				fileLength = -2L;
			} catch (ConnectTimeoutException e) {
				AppHelper.logException("ConnectTimeoutException downloadAndWriteToFile", e,
						activity.getClass().getSimpleName());
				fileLength = -2L;
			} catch (Exception e) {
				AppHelper.logException("downloadAndWriteToFile", e, activity.getClass().getSimpleName());
				fileLength = -1L;
			} finally {
				// Each stream is closed in its own try, so a failing close does not stop the other
				// stream from closing or the connection from disconnecting.
				if (outputStream != null) {
					try {
						outputStream.close();
					} catch (Exception e) {
						AppHelper.logError("Exception in Closing FileOutputsream ",
								activity.getClass().getSimpleName());
					}
				}
				if (inputStream != null) {
					try {
						inputStream.close();
					} catch (Exception e) {
						AppHelper.logError("Exception in Closing inputStream ",
								activity.getClass().getSimpleName());
					}
				}
				if (connection != null) {
					connection.disconnect();
				}
			}
			// A zero content length is only logged; the empty file stays in the chat folder.
			if (fileLength == 0L) {
				AppHelper.logError("downloadAndWriteToFile: empty file downloaded ",
						activity.getClass().getSimpleName());
			}
		} catch (Exception e) {
			ViewUtils2.logChatError(activity, "selectEachMessage", e);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// If markActivityLoaded returns true, the activity finishes at once and skips all
			// setup, including receiver registration.
			if (AppUtils.markActivityLoaded(this)) {
				finish();
				return;
			}
			setContentView(R.layout.chat_actvity_layout);
			AppHelper.writeLogWithLevel(Log.INFO, "onCreate start", getClass().getSimpleName(), "NAV");
			// Items 132, 133 and 134 are hidden at start; item 132 (delete selected) is hidden
			// again whenever the selection is cleared.
			setupToolbars(false, false, true, true, false, null, new int[]{132, 133, 1}, FileStore.getInstance().archivePath);
			headerToolbar.getMenu().findItem(132).setVisible(false);
			headerToolbar.getMenu().findItem(133).setVisible(false);
			headerToolbar.getMenu().findItem(134).setVisible(false);
			// Sender key for this device; sendAckMessage rebuilds it the same way before
			// acknowledging.
			ackKey = LocationSettings.locationCode + "_" + RouteSettings.routeCode;
			CommonMethods.registerReceiverCompat(this, messageReceiver,
					new IntentFilter("ReceiveMessage"));
			inputMethodManager = (InputMethodManager) getSystemService(
					Context.INPUT_METHOD_SERVICE);
			sendButton = findViewById(R.id.btnSend);
			attachButton = findViewById(R.id.btnattach);
			// The send button starts disabled with the disabled icon; the text watcher attached
			// below is the only hook on the input's text here.
			sendButton.setEnabled(false);
			sendButton.setBackgroundResource(R.drawable.chat_send_icon_disabled);
			attachButton.setImageResource(R.drawable.chat_attach);
			initRevealAnimation();

			chatDatabase = new ChatDatabase(this);
			dateFormat = new SimpleDateFormat("dd-MMM-yyyy");
			messageInput = findViewById(R.id.edtMessage);
			messageInput.addTextChangedListener(new FieldTextWatcher(2,this));
			// The shared buffer is emptied before loadChatData runs and before the adapter is
			// built on that same list object.
			if ((ArrayList) FileStore.getInstance().buffer != null) {
				((ArrayList) FileStore.getInstance().buffer).clear();
			}
			chatDatabase.loadChatData();
			chatListView = findViewById(R.id.lv_ChatList);
			chatAdapter = new ChatListAdapter(this,this,
					(ArrayList) FileStore.getInstance().buffer);
			chatListView.setAdapter(chatAdapter);
			// Selecting the last row, with the transcript mode and stack-from-bottom set below,
			// keeps the newest messages in view.
			chatListView.setSelection(chatListView.getCount() - 1);

			chatListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
			chatListView.setStackFromBottom(true);
			// Each unread message is marked with status 3 in the database, and an acknowledgement
			// of type 3 for that id is sent to the current conversation.
			ArrayList<Integer> unAckMessageIds = chatDatabase.getUnreadMessageIds();
			for (int m = 0; m < unAckMessageIds.size(); m++) {
				chatDatabase.updateMessageStatus(unAckMessageIds.get(m),
						3, "MessageReceivedID");
				sendMessages("", false, 3,
						unAckMessageIds.get(m), FileStore.getInstance().outputName, false);
			}

			// ActionClickListener mode 0 handles the attach button; the four buttons it reveals
			// are wired to onClick in initRevealAnimation.
			attachButton.setOnClickListener(new ActionClickListener(this, 0));
			messageInput.setOnClickListener(new ViewClickListener3(4,this));
			AppHelper.writeLogWithLevel(Log.INFO, "onCreate end", getClass().getSimpleName(), "NAV");
		} catch (Exception e) {
			ViewUtils2.logChatError(this,"onCreate", e);
		}
	}

	@Override
	public void onDestroy() {
		// unregisterReceiver throws IllegalArgumentException when the receiver was never
		// registered, for example after onCreate finished early; the catch absorbs it.
		super.onDestroy();
		try {
			AppHelper.writeLogWithLevel(Log.INFO, "onDestroy", getClass().getSimpleName(), "NAV");
			unregisterReceiver(messageReceiver);
			AppUtils.removeLoadedActivity(this, "ChatActivity - onDestroy");
		} catch (Exception e) {
			ViewUtils2.logChatError(this,"onDestroy", e);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		AnalyticsHelper.logScreenView(getClass().getSimpleName(), getClass().getSimpleName());
		try{
			AppHelper.writeLogWithLevel(Log.VERBOSE, "onResume", getClass().getSimpleName(), "NAV");
			// Runs only when extractDir is set, which is the same test sendMessages uses for chat
			// type 4.
			if (!FileStore.getInstance().extractDir.isEmpty()){
				chatGroups = chatDatabase.getGroupDetails(FileStore.getInstance()
						.outputName);
				headerToolbar.setSubtitle(((ChatMember) chatGroups.get(0)).groupName);
				// membersCode is a string searched for ackKey; if it is not found, the llBottom
				// bar is hidden and this user has no input bar.
				if (!((ChatMember) chatGroups.get(0)).membersCode
						.contains(ackKey)) {
					findViewById(R.id.llBottom).setVisibility(View.GONE);
				}
			}

		}catch (Exception e) {
			ViewUtils2.logChatError(this,"onResume", e);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			// Back with a selection clears the selection, hides the delete item and rebuilds the
			// adapter instead of leaving the screen.
			if (selectedMessageIds.size() > 0) {
				selectedMessageIds.clear();
				headerToolbar.getMenu().findItem(132).setVisible(false);
				chatAdapter = new ChatListAdapter(this,this,
						(ArrayList) FileStore.getInstance().buffer);
				chatListView.setAdapter(chatAdapter);
				selectionMode = false;
			} else {
				// Leaving the screen empties the shared conversation fields so the next chat does
				// not reuse them.
				FileStore.getInstance().outputName = "";
				FileStore.getInstance().archivePath = "";
				FileStore.getInstance().extractDir = "";
				finish();
			}

		}
		// False is returned in every case, so the key event is never reported as consumed.
		return false;
	}

	@Override
	public void toggleStatusBar() {
		super.toggleStatusBar();
		try {
			// For a group conversation this opens ChatGroupCreation with request code 5; an OK
			// result for code 5 makes onActivityResult finish this activity.
			if (!FileStore.getInstance().extractDir.isEmpty()) {
				Intent getNextActIntent = new Intent(ChatActivity.this, ChatGroupCreation.class);
				getNextActIntent.putExtra("CallingClass", "ChatActivity");
				getNextActIntent.putExtra("GroupCode", FileStore.getInstance().outputName);
				CommonMethods.startPendingIntent(this, getNextActIntent, 5);
			}
		} catch (Exception e) {
			ViewUtils2.logChatError(this,"onToggleStatusbar", e);
		}
	}

	/**
	 * Handles the toolbar menu actions.
	 */
	@Override
	public boolean onMenuItemSelected(MenuItem item) {
		// Item 1 (added in populateHeaderOneClickMenu) asks to clear all history, item 132 asks to
		// delete the selection, and item 133 opens SendMessageInfo. Ids with no case return false;
		// handled ids return true even if the handling threw.
		AnalyticsHelper.logSelectContent(item.getTitle().toString(), String.valueOf(item.getItemId()));
		try {
			// Handle item selection
			switch (item.getItemId()) {
				case 1:
					showAlertDialog(getString(R.string.Msg_Prompt),
							getString(R.string.Chat_Msg_Clear), CLEAR_ACTION, false, true,
							getString(R.string.Msg_Yes), getString(R.string.Msg_No));
					break;
				case 132:
					try {
						showAlertDialog(getString(R.string.Msg_Prompt),
								getString(R.string.Chat_Msg_Delete), DELETE_ACTION, false, true,
								getString(R.string.Msg_Yes), getString(R.string.Msg_No));
					} catch (Exception e) {
						AppHelper.logException("onToolBarMenuItemSelected",e, getClass().getSimpleName());
					}
					break;
				case 133:
					Intent getNextActIntent = new Intent(ChatActivity.this,
							SendMessageInfo.class);
					getNextActIntent.putExtra("MessageID", messageId);
					getNextActIntent.putExtra("Message", messageText);
					getNextActIntent.putExtra("Attach", hasAttachment);
					CommonMethods.startPendingIntent(this, getNextActIntent, DEFAULT_FLAG);
					break;
				default:
					return false;
			}
		} catch (Exception e) {
			ViewUtils2.logChatError(this,"onToolBarMenuItemSelected", e);
		}
		return true;
	}

	@Override
	public void populateHeaderOneClickMenu(SubMenu menuOptions) {
		try {
			// The submenu is cleared before item 1 is added, so repeated calls do not add
			// duplicates.
			menuOptions.clear();
			menuOptions.add(1, 1, 0,
					getString(R.string.Chat_LblText_ClearAll));
			menuOptions.findItem(1).setIcon(
					R.drawable.action_uploadlog);
		} catch (Exception e) {
			ViewUtils2.logChatError(this,"onPrepareOptionsMenu", e);
		}
	}

	/**
	 * Types 3 and 2 are acknowledgements: they go straight to MultiModeTask with messageReceivedID
	 * and are neither stored nor shown. Any other type is treated as user text; it must be
	 * non-blank, is stored, sent, appended to the buffer and clears the input. Example: send()
	 * passes type 5, so typed text takes the storing branch.
	 */
	public void sendMessages(String message, boolean isAck, int messageType,
					  int messageReceivedID, String group, boolean isArchiveSelected) {
		try {
			if (messageType == 3 ||
					messageType == 2) {
				MultiModeTask sendTask = new MultiModeTask(this, 0);
				// MultiModeTask receives its arguments by position: message, group, buffer size,
				// isAck, message id, type, isArchiveSelected; the text branch uses the same order.
				sendTask.execute(new String[]{message, group,
						String.valueOf((((ArrayList) FileStore.getInstance().buffer).size())),
						String.valueOf(isAck), String.valueOf(messageReceivedID),
						String.valueOf(messageType),
						String.valueOf(isArchiveSelected)});

			} else {
				if (!message.trim().isEmpty()) {
					// The buffer size is read before addMessage appends the new row, so it equals
					// the index the new message will take.
					int buffersize = ((ArrayList) FileStore.getInstance().buffer).size();
					long milliSecond = System.currentTimeMillis();
					// 1: one-to-one chat, 4: group chat
					int chatType = (FileStore.getInstance().extractDir.isEmpty()) ? 1 : 4;
					int messageID = chatDatabase.insertChat(
							chatType,
							ackKey, (FileStore.getInstance().outputName),
							message, milliSecond, isAck, -1, 0);

					MultiModeTask sendTask = new MultiModeTask(this, 0);
					sendTask.execute(new String[]{message, group, String.valueOf(buffersize),
							String.valueOf(isAck), String.valueOf(messageID),
							String.valueOf(messageType),
							String.valueOf(isArchiveSelected)});
					// The database id returned by insertChat is passed as addMessage's first
					// parameter.
					addMessage(messageID, message, isAck, milliSecond, "", chatType, messageType);
					chatAdapter.notifyDataSetChanged();
					messageInput.setText("");
				} else {
					// Blank or whitespace-only text is not stored or sent; only a message box is
					// shown.
					MessageBuilder msgHandler = MessageBuilder.create(this,
							0, 3,
							"Empty message not allowed");
					msgHandler.show();

				}
			}
		} catch (Exception e) {
			ViewUtils2.logChatError(this,"sendMessages", e);
		}
	}

	public void sendAckMessage(int tagId, String messageStatus, String senderName,
						int messageReceivedId) {
		try {
			AppHelper.writeLogWithLevel(Log.VERBOSE, "sentAckMessage", getClass().getSimpleName(), "NAV");
			// ackKey is rebuilt from the current settings before the acknowledgement is sent.
			ackKey = LocationSettings.locationCode
					+ "_"
					+ RouteSettings.routeCode;
			// Tag 5 sends the acknowledgement to senderName with isArchiveSelected true; any other
			// tag passes messageStatus as the group argument.
			if (tagId == 5) {
				sendMessages("", false, 2,
						messageReceivedId, senderName, true);
			} else {
				sendMessages("", false, 2,
						messageReceivedId, messageStatus, false);
			}
		} catch (Exception e) {
			ViewUtils2.logChatError(this,"sentAckMessage", e);
		}
	}

	public void addMessage(int messageType, String message, boolean isAck,
					long sentTime, String senderID, int chatType, int attachmenttype) {
		try {
			AppHelper.writeLogWithLevel(Log.VERBOSE, "addMessage", getClass().getSimpleName(), "NAV");
			// Banned words are removed before storing in the buffer, so the displayed text can
			// differ from what insertChat stored.
			message = AppUtils.stripBannedWords(message);
			// The first message in an empty buffer always shows a date header.
			if (((ArrayList) FileStore.getInstance().buffer).size() == 0) {
				((ArrayList) FileStore.getInstance().buffer)
						.add(new ChatMessage(messageType, sentTime, senderID,
								message, isAck, attachmenttype, chatType, true));
			} else {

				int buffSize = ((ArrayList) FileStore.getInstance().buffer)
						.size() - 1;
				long time = ((ChatMessage) ((ArrayList) FileStore.getInstance()
						.buffer).get(buffSize)).timestamp;
				// Formatting with dd-MMM-yyyy and parsing back drops the time of day, so only
				// calendar days are compared. Example: a last message at 23:50 and a new one at
				// 00:10 the next day differ, so the new row gets showDate true.
				Date date1 = dateFormat.parse(dateFormat.format(new Date(time)));
				Date date2 = dateFormat.parse(dateFormat.format(new Date(sentTime)));
				if (date1.compareTo(date2) != 0) {
					((ArrayList) FileStore.getInstance().buffer).add(
							new ChatMessage(messageType, sentTime, senderID,
									message, isAck, attachmenttype, chatType,
									true));
				} else {
					((ArrayList) FileStore.getInstance().buffer).add(
							new ChatMessage(messageType, sentTime, senderID,
									message, isAck, attachmenttype, chatType,
									false));
				}
			}

		} catch (Exception e) {
			ViewUtils2.logChatError(this,"addMessage", e);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			String fileType = "";
			AppHelper.writeLogWithLevel(Log.INFO, "OnActivityResult-req:" + requestCode
					+ ",res:" + resultCode, getClass().getSimpleName(), "NAV");
			// Results other than RESULT_OK are ignored, so a cancelled capture leaves
			// capturedImageFile on disk.
			if (resultCode == Activity.RESULT_OK) {
				if (requestCode == 1) {
					// The full-size capture is deleted after compressImage writes a reduced copy
					// into imageDirectory, and the confirmation dialog previews that copy.
					fileType = compressImage(capturedImageFile.getPath());
					capturedImageFile.delete();
					showConfirmationDialog(1,
							1, fileType);
				} else if (requestCode == 2) {
					try {
						Uri selectedimageUri = data.getData();
						// getType can return null for an unknown URI; contains then throws and the
						// catch prints the error instead of showing a dialog.
						String mimeType = getContentResolver().getType(selectedimageUri);
						int cameraType = 0;
						if (mimeType.contains("image"))
							cameraType = 1;
						else if (mimeType.contains("video"))
							cameraType = 2;
						else
							cameraType = 0;
						// Type 2 with cameraType 0 still shows the image view, but neither preview
						// branch sets a bitmap.
						fileType = getRealPathFromUri(selectedimageUri);
						showConfirmationDialog(2, cameraType, fileType);
					} catch (Exception e) {
						System.out.println("FileNotFoundException = "
								+ e.toString());
					}

				} else if (requestCode == 3) {
					// Request codes 3 and 4 come from ChatAttachment and ReportsMainV1, both of
					// which return the chosen path in the "filePath" extra.
					fileType = data.getExtras().getString("filePath");
					showConfirmationDialog(3,
							0, fileType);
				} else if (requestCode == 4) {
					fileType = data.getExtras().getString("filePath");
					showConfirmationDialog(
							4,
							0, fileType);
				} else if (requestCode == 5) {
					finish();
				}
			}

		} catch (Exception e) {
			ViewUtils2.logChatError(this,"onActivityResult", e);
		}
	}

	@Override
	public void onClick(View v) {
		try {
		switch (v.getId()) {
		case R.id.camera:
				// Request code 2 must match the case in onRequestPermissionsResult; when the
				// permission is missing, capture happens there after it is granted.
				if (CommonMethods.requestMissingPermissions(this, new String[]{Manifest.permission.CAMERA},2)) {
					captureImage();
				}
				break;
		case R.id.gallery: {
			AppHelper.writeLogWithLevel(Log.INFO, "onClick - gallery", getClass().getSimpleName(), "NAV");
			final CharSequence[] menuNames = { "Images", "Videos" };
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setCancelable(true);
			builder.setTitle("Select From...");
			// DialogChoiceListener2 mode 10 receives the chosen index in menuNames, 0 for images
			// and 1 for videos.
			builder.setItems(menuNames, new DialogChoiceListener2(10,this,menuNames));
			builder.show();
			break;
		}
		case R.id.files: {
			AppHelper.writeLogWithLevel(Log.INFO, "onClick - files", getClass().getSimpleName(), "NAV");
			Intent files = new Intent(getApplicationContext(),
					ChatAttachment.class);
			CommonMethods.startPendingIntent(this, files, 3);
			break;
		}
		case R.id.tr_reoprts: {
			AppHelper.writeLogWithLevel(Log.INFO, "onClick - reoprts", getClass().getSimpleName(), "NAV");
			Intent reoprtMain = new Intent(this, ReportsMainV1.class);
			// Starts the reports screen with request code 4, whose result path is handled in
			// onActivityResult.
			reoprtMain.putExtra("CALLING_FROM_CHAT",true);
			startActivityForResult(reoprtMain, 4);
			break;
		}
		default:
			break;
		}
		} catch (Exception e) {
			ViewUtils2.logChatError(this,"onClick", e);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		try {
			// grantResults is empty when the permission request is interrupted, and then nothing
			// happens.
			if (grantResults.length > 0) {
				switch (requestCode) {
					case 2://Camera
						if (grantResults[0] == PackageManager.PERMISSION_GRANTED)
							captureImage();
						break;
				}
			}
		} catch (Exception ex) {
			AppHelper.logException("onRequestPermissionsResult",ex,getClass().getName());
		}
	}

	public void captureImage() {
		try {
			Intent cameraIntent;
			// A non-zero cameraMode uses the in-app CameraXActivity, which receives its output
			// path from getOutputDirectory; otherwise the system camera writes to
			// capturedImageFile. Both paths return under request code 1.
			if (LocationSettings.cameraMode != 0) {
				cameraIntent = new Intent(this, CameraXActivity.class);
				cameraIntent.putExtra("imageFilePath", getOutputDirectory().getPath());

			} else {
				AppHelper.writeLogWithLevel(Log.INFO, "onClick - camera", getClass().getSimpleName(), "NAV");
				imageDirectory = Environment.getExternalStorageDirectory() + "/Android/Data/com.evdenor.xnapppresales/files/Chat/SendImages/";
				File photoFileFolder = new File(imageDirectory);
				if (!photoFileFolder.exists()) {
					photoFileFolder.mkdirs();
				}
				String currentTimeStamp = Long.toString(Calendar.getInstance()
						.getTimeInMillis());
				currentTimeStamp = "/IMG_" + currentTimeStamp + ".jpg";
				capturedImageFile = new File(imageDirectory, currentTimeStamp);
				cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				cameraIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_SINGLE_TOP);
				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
					// setting camera output to given file path
					Uri photoURI = FileProvider.getUriForFile(this,
							"com.evdenor.xnappsales.provider", capturedImageFile);
					cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
					cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				} else {
					cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(capturedImageFile));
				}
			}
			startActivityForResult(cameraIntent,
					1);
		}catch (Exception e) {
			ViewUtils2.logChatError(this,"captureImage ", e);
		}
	}

	/**
	 * Creates the SendImages folder if needed and returns a new IMG_<millis>.jpg file, also stored
	 * in capturedImageFile; on an exception it returns whatever capturedImageFile held before.
	 */
	public File getOutputDirectory() {
		try {
			AppHelper.writeLogWithLevel(Log.VERBOSE, "getOutputDirectory", getClass().getSimpleName(), "TRACE");
			imageDirectory = Environment.getExternalStorageDirectory() + "/Android/Data/com.evdenor.xnapppresales/files/Chat/SendImages/";
			File photoFileFolder = new File(imageDirectory);
			if (!photoFileFolder.exists()) {
				photoFileFolder.mkdirs();
			}
			String currentTimeStamp = Long.toString(Calendar.getInstance()
					.getTimeInMillis());
			currentTimeStamp = "/IMG_" + currentTimeStamp + ".jpg";
			capturedImageFile = new File(imageDirectory, currentTimeStamp);
		} catch (Exception e) {
			ViewUtils2.logChatError(this,"getOutputDirectory", e);
		}
		return capturedImageFile;
	}

	public String compressImage(String imageUri) {
		try {
			// getRealPathFromUri falls back to the URI's path when the resolver gives no cursor,
			// and it returns "" on failure.
			String filePath = getRealPathFromUri(Uri.parse(imageUri));
			Bitmap scaledBitmap = null;

			BitmapFactory.Options options = new BitmapFactory.Options();

//      by setting this field as true, the actual bitmap pixels are not loaded in the memory. Just the bounds are loaded. If
//      you try the use the bitmap here, you will get null.
			options.inJustDecodeBounds = true;
			Bitmap bmp = BitmapFactory.decodeFile(filePath, options);
			float maxHeight = 1080;
			float maxWidth = 1080;
			int actualHeight = options.outHeight;
			int actualWidth = options.outWidth;
			float imgRatio = (float) actualWidth / (float) actualHeight;
			float maxRatio = maxWidth / maxHeight;

			// The target keeps the aspect ratio and fits inside 1080 x 1080. Example: 4000 x 3000
			// has ratio 1.333, above maxRatio 1, so the scale is 1080 / 4000 = 0.27, giving 1080 x
			// 810.
			if (actualHeight > maxHeight || actualWidth > maxWidth) {
				if (imgRatio < maxRatio) {
					imgRatio = maxHeight / actualHeight;
					actualWidth = (int) (imgRatio * actualWidth);
					actualHeight = (int) maxHeight;
				} else if (imgRatio > maxRatio) {
					imgRatio = maxWidth / actualWidth;
					actualHeight = (int) (imgRatio * actualHeight);
					actualWidth = (int) maxWidth;
				} else {
					actualHeight = (int) maxHeight;
					actualWidth = (int) maxWidth;
				}
			}

			// For that 4000 x 3000 image, calculateInSampleSize returns 4, so the decode below
			// produces 1000 x 750 and outWidth/outHeight are updated to those values.
			options.inSampleSize = calculateInSampleSize(options, actualWidth, actualHeight);
			options.inJustDecodeBounds = false;
			options.inPurgeable = true;
			options.inInputShareable = true;
			options.inTempStorage = new byte[16 * 1024];

			try {
				bmp = BitmapFactory.decodeFile(filePath, options);
			} catch (OutOfMemoryError exception) {
				exception.printStackTrace();
			}
			try {
				scaledBitmap = Bitmap.createBitmap(actualWidth, actualHeight, Bitmap.Config.ARGB_8888);
			} catch (OutOfMemoryError exception) {
				exception.printStackTrace();
			}

			// The ratios map the sampled bitmap onto the target. Example: 1080 / 1000 = 1.08 and
			// 810 / 750 = 1.08, scaled about the center.
			float ratioX = actualWidth / (float) options.outWidth;
			float ratioY = actualHeight / (float) options.outHeight;
			float middleX = actualWidth / 2.0f;
			float middleY = actualHeight / 2.0f;

			Matrix scaleMatrix = new Matrix();
			scaleMatrix.setScale(ratioX, ratioY, middleX, middleY);

			Canvas canvas = new Canvas(scaledBitmap);
			canvas.setMatrix(scaleMatrix);
			// The sampled bitmap is drawn centered (offsets 540 - 500 = 40 and 405 - 375 = 30 in
			// the example), and the center-pivot scale stretches it to fill the target.
			canvas.drawBitmap(bmp, middleX - bmp.getWidth() / 2, middleY - bmp.getHeight() / 2,
					new Paint(Paint.FILTER_BITMAP_FLAG));

//      check the rotation of the image and display it properly
			ExifInterface exif;
			try {
				exif = new ExifInterface(filePath);
				int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
				Matrix matrix = new Matrix();

				// EXIF orientation 6, 3 and 8 mean the stored image has to be turned 90, 180 and
				// 270 degrees; any other value keeps the identity matrix.
				if (orientation == 6) {
					matrix.postRotate(90);
				} else if (orientation == 3) {
					matrix.postRotate(180);
				} else if (orientation == 8) {
					matrix.postRotate(270);
				}
				scaledBitmap = Bitmap.createBitmap(scaledBitmap, 0, 0, scaledBitmap.getWidth(),
						scaledBitmap.getHeight(), matrix, true);
			} catch (IOException e) {
				e.printStackTrace();
			}

			FileOutputStream out = null;
			String datePrefix = "IMG_";
			// A fresh timestamped name keeps the output apart from the capture file, which
			// onActivityResult deletes.
			String filename = datePrefix + Calendar.getInstance().getTimeInMillis() + ".jpg";
			File currentImageFilePath = new File(imageDirectory, "/" + filename);
			filename = currentImageFilePath.getAbsolutePath();
			try {
				out = new FileOutputStream(filename);
//          write the compressed bitmap at the destination specified by filename.
				scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} finally {
				if (out != null) {
					try {
						out.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

			// Returns the absolute output path, which becomes the preview and posting path in
			// showConfirmationDialog.
			return filename;
		} catch (Exception e) {
			ViewUtils2.logChatError(this,"compressImage", e);
			return "";
		}
	}

	/**
	 * Resolves a content URI to a filesystem path by reading the DATA column of the first row. A
	 * null cursor returns the URI's own path; a missing column or empty result throws and yields
	 * "". The cursor is closed in finally on both return paths.
	 */
	public String getRealPathFromUri(Uri contentURI) {
		try {
			Cursor cursor = getContentResolver().query(contentURI, null,
					null, null, null);
			if (cursor == null) {
				return contentURI.getPath();
			} else {
				try {
					cursor.moveToFirst();
					int idx = cursor
							.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
					return cursor.getString(idx);
				} finally {
					cursor.close();
				}
			}
		} catch (Exception e) {
			ViewUtils2.logChatError(this,"getRealPathFromURI", e);
			return "";
		}
	}

	public void showConfirmationDialog(int type, int cameraType, String result) {
		try {
			AppHelper.writeLogWithLevel(Log.INFO, "ConfirmationDialog", getClass().getSimpleName(), "NAV");
			LayoutInflater li = LayoutInflater.from(ChatActivity.this);
			View promptsView = li.inflate(R.layout.chat_post_confirmation, null);
			final AlertDialog confirmationDialog = new AlertDialog.Builder(
					ChatActivity.this).create();
			confirmationDialog.setView(promptsView);
			ImageView filedisplay = promptsView.findViewById(R.id.chat_img);
			TextView fileSelected = promptsView.findViewById(R.id.chat_file);
			// Types 1 and 2 (camera and gallery) show a picture preview; types 3 and 4 (attachment
			// and report) show only the file name.
			if (type == 2
					|| type == 1) {
				filedisplay.setVisibility(View.VISIBLE);
				if (cameraType == 1) {
					Bitmap myBitmap = null;
					try {
						Display currentDisplay = getWindowManager().getDefaultDisplay();
						int dw = currentDisplay.getWidth();
						int dh = currentDisplay.getHeight();
						// The still image is decoded scaled to the screen's width and height, so a
						// large photo is not loaded at full size.
						myBitmap = AppUtils.decodeScaledBitmap(dw, dh, result);

					} catch (Exception e) {
						AppHelper.logException("getImageBitmap", e, getClass()
								.getSimpleName());
					}
					filedisplay.setImageBitmap(myBitmap);
				} else if (cameraType == 2) {
					Bitmap thumbnailBitmap = ThumbnailUtils
							.createVideoThumbnail(result,
									MediaStore.Video.Thumbnails.FULL_SCREEN_KIND);
					Bitmap previewBitmap = null;
					try {
						int width = thumbnailBitmap.getWidth();
						int height = thumbnailBitmap.getHeight();
						Matrix matrix = new Matrix();
						matrix.postRotate(0);
						previewBitmap = Bitmap.createBitmap(thumbnailBitmap, 0, 0, width, height, matrix, true);
					} catch (Exception e) {
						AppHelper.logException("loadImageViewBitmap", e, BitmapHelper.class.getSimpleName());
					}
					filedisplay.setImageBitmap(previewBitmap);
				}
			} else if (type == 3
					|| type == 4) {
				fileSelected.setVisibility(View.VISIBLE);
				// The name is the text after the last '/'. Example: "/sdcard/Chat/a.pdf" shows
				// "a.pdf", and a path with no slash is shown whole.
				fileSelected.setText(result.substring(result.lastIndexOf("/") + 1));
			}
			View btnYes = promptsView.findViewById(R.id.btnPost);
			View btnCancel = promptsView.findViewById(R.id.btnCancle);
			// The post button gets the file path and the dialog; the cancel button uses
			// PaymentClickListener mode 2 with the same dialog.
			btnYes.setOnClickListener(new ChatItemClickListener(this,result,confirmationDialog));
			btnCancel
					.setOnClickListener(new PaymentClickListener(confirmationDialog,2));
			confirmationDialog.show();

		} catch (Exception e) {
			ViewUtils2.logChatError(this,"ConfirmationDialog", e);
		}
	}

	/**
	 * Starts from the rounded smaller of the height and width ratios, then raises the factor until
	 * the decoded pixel count is at most twice the requested area. Example: 3000 x 3000 with 1080
	 * x 1080 requested gives round(2.78) = 3, and 9,000,000 / 9 = 1,000,000 stays under 2,332,800,
	 * so 3 is returned. 0 is returned only after an exception.
	 */
	private static int calculateInSampleSize(BitmapFactory.Options options,
											int reqWidth, int reqHeight) {
		try {
// Raw height and width of image
			final int height = options.outHeight;
			final int width = options.outWidth;
			int inSampleSize = 1;

			if (height > reqHeight || width > reqWidth) {
				final int heightRatio = Math.round((float) height / (float) reqHeight);
				final int widthRatio = Math.round((float) width / (float) reqWidth);
// Choose the smallest ratio as inSampleSize value, this will guarantee
// a final image with both dimensions larger than or equal to the
// requested height and width.
				inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
			}

			final float totalPixels = width * height;
			final float totalReqPixelsCap = reqWidth * reqHeight * 2;

			// Example: 4000 x 3000 with 1080 x 810 requested starts at 4; 12,000,000 / 16 =
			// 750,000 is under the 1,749,600 cap, so the loop does not run.
			while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
				inSampleSize++;
			}

			return inSampleSize;
		} catch (Exception e) {
			AppHelper.logException("calculateInSampleSize",e, ChatActivity.class.getSimpleName());
		}

		return 0;
	}

	public void initRevealAnimation() {
		try {
			AppHelper.writeLogWithLevel(Log.VERBOSE, "intRevealAnimation", getClass().getSimpleName(), "NAV");
			// Stores the reveal panel and bottom bar, and points the files, camera, gallery and
			// reports buttons at this activity's onClick.
			revealItems = findViewById(R.id.reveal_items);
			bottomBar = findViewById(R.id.llBottom1);

			ImageButton files = findViewById(R.id.files);
			ImageButton camera = findViewById(R.id.camera);
			ImageButton gallery = findViewById(R.id.gallery);
			ImageButton trReoprts = findViewById(R.id.tr_reoprts);
			files.setOnClickListener(this);
			camera.setOnClickListener(this);
			gallery.setOnClickListener(this);
			trReoprts.setOnClickListener(this);
		} catch (Exception e) {
			ViewUtils2.logChatError(this,"intRevealAnimation", e);
		}

	}

	@Override
	public void onDialogAction(int id) {
		try {
			// Clearing empties both the in-memory buffer and the stored history; the adapter
			// shares the buffer list, so notifying it is enough.
			if (id == CLEAR_ACTION) {
				((ArrayList) FileStore.getInstance().buffer).clear();
				chatDatabase.deleteChatHistory();

				if (chatAdapter != null)
					chatAdapter.notifyDataSetChanged();
			} else if (id == DELETE_ACTION) {
				// Every buffered message whose timestamp equals a selected one is removed from the
				// buffer, and its row is deleted by time in the database.
				for (int i = 0; i < selectedMessageIds.size(); i++) {
					for (int j = 0; j < ((ArrayList) FileStore
							.getInstance().buffer).size(); j++) {
						if (selectedMessageIds.get(i).equals(
								((ChatMessage) ((ArrayList) FileStore
										.getInstance().buffer)
										.get(j)).timestamp)) {
							// When a removed message carried the day header and another message
							// follows it, the header moves to that next message. Example: deleting
							// A (showDate) from A, B on the same day sets B.showDate to true.
							if (((ChatMessage) ((ArrayList) FileStore
									.getInstance().buffer).get(j)).showDate
									&& (((ArrayList) FileStore
									.getInstance().buffer)
									.size() > j + 1)) {
								((ChatMessage) ((ArrayList) FileStore
										.getInstance()
										.buffer).get(j + 1)).showDate = true;
							}
							((ArrayList) FileStore.getInstance()
									.buffer).remove(j);
							chatDatabase.deleteChatByTime(selectedMessageIds
									.get(i));
						}
					}
				}
				// After deleting, the selection is cleared, the delete item is hidden and a new
				// adapter is attached over the changed buffer.
				selectedMessageIds.clear();
				headerToolbar.getMenu().findItem(132).setVisible(false);
				chatAdapter = new ChatListAdapter(this, this,(ArrayList) FileStore.getInstance().buffer);
				chatListView.setAdapter(chatAdapter);
				selectionMode = false;
			}
		} catch (Exception e) {
			ViewUtils2.logChatError(this,"doOkClick", e);
		}
	}

	public void send(View v) {
		try {
			AppHelper.writeLogWithLevel(Log.VERBOSE, "send : "
							+ (messageInput.getText().toString()),
					getClass().getSimpleName(), "NAV");
			// Type 5 with id 0 takes the text branch of sendMessages, so blank input shows the
			// empty-message box.
			sendMessages(messageInput.getText().toString(), false,
					5, 0,
					FileStore.getInstance().outputName, false);
			// Moves to the last row after sending, so the appended message is visible.
			chatListView.setSelection(chatListView.getCount() - 1);
		} catch (Exception e) {
			ViewUtils2.logChatError(this,"send", e);
		}
	}

}
