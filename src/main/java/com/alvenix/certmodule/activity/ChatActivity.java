/*
 * Hosts one chat room's message list, keyed by the room code that start() passes in the launch
 * bundle. Firebase auth changes drive the list: each callback rebuilds the adapter for the current
 * user id and re-runs the chat-membership check. That check subscribes first-time members to the
 * room's push topic. Each sent message also posts an FCM request to the same "/topics/chat_" +
 * roomCode topic that the menu dialog subscribes to or unsubscribes from. The menu's status query
 * comes back through a static Handler that holds the activity only weakly.
 */
package com.alvenix.certmodule.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ServerValue;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.alvenix.certmodule.Helper.DBHelper;
import com.alvenix.certmodule.Helper.FCMHelper;
import com.alvenix.certmodule.Helper.RCHelper;
import com.alvenix.certmodule.R;
import com.alvenix.certmodule.activity.login.LoginActivity;
import com.alvenix.certmodule.adapter.ChatAdapter;
import com.alvenix.certmodule.entity.CSUser;
import com.alvenix.certmodule.entity.chat.ChatMessage;
import com.alvenix.certmodule.entity.event.Event;
import com.alvenix.certmodule.utils.CertLog;
import com.alvenix.certmodule.view.CertDialog;
import com.alvenix.certmodule.view_holder.InCommingMessage;
import com.alvenix.certmodule.view_holder.NativeChatAdAdmobViewHolder;
import com.stfalcon.chatkit.commons.ImageLoader;
import com.stfalcon.chatkit.messages.MessageHolders;
import com.stfalcon.chatkit.messages.MessageInput;
import com.stfalcon.chatkit.messages.MessagesList;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class ChatActivity extends CertActivity {
	private boolean notificationStatus = false;

	/**
	 * Stores roomCode under "room_code", the key onCreate reads back, and opens this screen
	 * through the caller's push helper.
	 */
	public static void start(CertActivity act, String roomCode) {
		Bundle bundle = new Bundle();
		bundle.putString("room_code", roomCode);

		act.push(ChatActivity.class, bundle);
	}

	private String roomCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_chat);
		super.onCreate(savedInstanceState);

		roomCode = getIntent().getStringExtra("room_code");

		final MessageInput messageInput = findViewById(R.id.input);
		messageInput.setInputListener(messageInputListener);

		addAuthStateListener();

		// Touching the message list hides the soft keyboard. Returning false leaves the touch
		// unconsumed, so the list still scrolls normally.
		findViewById(R.id.messagesList).setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(messageInput.getInputEditText().getWindowToken(), 0);
				return false;
			}
		});

		setNotificationInfo();
	}

	private MessageInput.InputListener messageInputListener = new MessageInput.InputListener() {
		@Override
		public boolean onSubmit(CharSequence input) {
			if(FirebaseAuth.getInstance().getCurrentUser() == null) {
				LoginActivity.showLoginActivity(ChatActivity.this);
				return false;
			}

			adapter.addTextMessage(input.toString());
			sendPush();

			return true;
		}
	};

	/**
	 * Runs only when RCHelper.pushByDevice() allows it. It posts one JSON request to the FCM send
	 * endpoint: "data" carries type "chat" and the room code for the app, and "notification"
	 * carries the shown title and body. The authorization header comes from a string resource, and
	 * the response is only logged, so failures do not reach the user.
	 */
	private void sendPush() {
		if(RCHelper.pushByDevice()) {
			// 아래 내용물은 앱으로 오는 값
			JsonObject data = new JsonObject();

			data.addProperty("type", "chat");
			data.addProperty("event_code", roomCode);

			// 여기서 부터 노티로 오는 내용
			JsonObject notification = new JsonObject();
			notification.addProperty("title", Event.crrEventTitle());
			notification.addProperty("body", getString(R.string.chat_push_message, CSUser.me().realmGet$nick()));
			notification.addProperty("sound", "default");

			JsonObject request = new JsonObject();
			// The topic name must match the one used in setNotificationInfo and in the
			// notification dialog, or subscribers will not receive these pushes.
			request.addProperty("to", "/topics/chat_" + roomCode);
			request.add("notification", notification);
			request.add("data", data);

			Ion.with(this)
					.load("https://fcm.googleapis.com/fcm/send")
					.addHeader("content-type", "application/json")
					.addHeader("Authorization", getString(R.string.firebase_admin_key))
					.setJsonObjectBody(request)
					.asString()
					.setCallback(new FutureCallback<String>() {
						@Override
						public void onCompleted(Exception e, String result) {
							CertLog.d(result+"");
						}
					});
		}
	}

	private ChatAdapter adapter;
	/**
	 * Replaces any existing adapter, clearing it first, so a login or logout rebuilds the list for
	 * the new user id. An empty id stands for a signed-out viewer. The ad view type is routed
	 * through checker, and the list's layout manager is handed to the adapter.
	 */
	private void initAdapter(String userId) {
		MessagesList messagesList = findViewById(R.id.messagesList);

		if(adapter != null) {
			adapter.clear();
			adapter = null;
		}

		DatabaseReference ref = DBHelper.officialChat(roomCode);
		MessageHolders holders = new MessageHolders()
												 .setIncomingTextConfig(InCommingMessage.class, R.layout.chat_cell_incoming_text)
												 .setOutcomingTextLayout(R.layout.chat_cell_outcoming_text);
		holders.registerContentType(MESSAGE_AD_ADMOB, NativeChatAdAdmobViewHolder.class, R.layout.cell_ad_chat_admob, NativeChatAdAdmobViewHolder.class, R.layout.cell_ad_chat_admob, checker);

		adapter = new ChatAdapter(this, ref, userId, holders, imageLoader);
		messagesList.setAdapter(adapter);
		adapter.layoutManager = (LinearLayoutManager) messagesList.getLayoutManager();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		adapter.removeListener();
	}

	@Override
	protected void authStateCallBack() {
		FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
		if(user != null) {
			initAdapter(user.getUid());
		} else {
			initAdapter("");
		}

		// 로그인/로그아웃 후에 채팅 상태를 불러와야 할듯?
		setNotificationInfo();
	}

	/**
	 * Reads the user's membership node for this room once. If the node is missing, the user is
	 * subscribed to the room topic and a server-timestamped "date" entry is written. Later visits
	 * then find the node and skip the subscribe, so a user who turned notifications off stays
	 * unsubscribed. Signed-out users are skipped entirely.
	 */
	private void setNotificationInfo() {
		if(FirebaseAuth.getInstance().getCurrentUser() != null) {
			FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
			final DatabaseReference ref = DBHelper.isMemberOfChat(user.getUid(), roomCode);
			ref.addListenerForSingleValueEvent(new ValueEventListener() {
				@Override
				public void onDataChange(DataSnapshot dataSnapshot) {
					if(!dataSnapshot.exists()) {
						// 회원이 아니면, 강제로 구독
						FirebaseMessaging.getInstance().subscribeToTopic("/topics/chat_" + roomCode);

						Map<String, Object> map = new HashMap<>();
						map.put("date", ServerValue.TIMESTAMP);
						ref.setValue(map);
						notificationStatus = false;
					}
				}

				@Override
				public void onCancelled(DatabaseError databaseError) {

				}
			});
		}
	}

	static private byte MESSAGE_AD = 1;
	static private byte MESSAGE_AD_ADMOB = 2;

	/**
	 * Only the MESSAGE_AD_ADMOB content type is claimed, and only for messages whose adData is
	 * non-null. Any other type returns false, so those messages fall back to the normal text
	 * holders.
	 */
	MessageHolders.ContentChecker<ChatMessage> checker = new MessageHolders.ContentChecker<ChatMessage>() {
		@Override
		public boolean hasContentFor(ChatMessage message, byte type) {
			if (type == MESSAGE_AD_ADMOB) return message.adData != null;

			return false;
		}
	};

	ImageLoader imageLoader = new ImageLoader() {
		@Override
		public void loadImage(ImageView imageView, @Nullable String urlList, @Nullable Object payload) {
			String[] urls = urlList.split(",");
			CertLog.d("" + urlList);
			CertLog.d("" + urls.length);
			if(urls.length == 0) {
				Glide.with(ChatActivity.this).load(CSUser.getTextProfileImage("un")).into(imageView);
				return ;
			}

			int index = urls.length == 1 ? 0 : 1;

			// The image is requested at twice the dimension resource's pixel size, then
			// circle-cropped.
			int profileSize = (int) (2 * getResources().getDimension(R.dimen.cell_chat_opp_profile_size));

			RequestOptions requestOptions = new RequestOptions();
			requestOptions.placeholder(CSUser.getTextProfileImage(urls[index]));
			requestOptions.error(CSUser.getTextProfileImage(urls[index]));
			requestOptions.apply(RequestOptions.circleCropTransform());
			requestOptions.override(profileSize);

			if (isPossibleImageLoad(ChatActivity.this)) Glide.with(ChatActivity.this).setDefaultRequestOptions(requestOptions).load(urls[0]).into(imageView);
		}
	};

	/**
	 * Holds the activity through a WeakReference, so a pending status reply cannot keep a closed
	 * activity in memory. If the activity has already been collected, the message is dropped.
	 */
	private static class ChatNotificationStatusHandler extends Handler {
		private final WeakReference<ChatActivity> mActivity;

		public ChatNotificationStatusHandler(ChatActivity activity) {
			mActivity = new WeakReference<ChatActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			ChatActivity activity = mActivity.get();
			if (activity != null) {
				activity.handleChatNotificationStatusMessage(msg);
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_menu_chat, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		// Shows the progress dialog, then asks FCMHelper for this room's notification status. The
		// reply arrives in handleChatNotificationStatusMessage, which dismisses the dialog.
		if (id == R.id.menu_change_notification) {
			CertDialog.show(ChatActivity.this);
			FCMHelper.getNotiStatus(roomCode, new ChatNotificationStatusHandler(this));

			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * msg.what == 1 shows "ON" and any other value shows "OFF". Yes subscribes to the room topic
	 * and No unsubscribes, whatever the current state is.
	 */
	private void handleChatNotificationStatusMessage(Message msg) {
		CertDialog.dismiss(ChatActivity.this);

		String message;
		if(msg.what == 1) {
			 message = getString(R.string.chat_noti_status, "ON");
		} else {
			message = getString(R.string.chat_noti_status, "OFF");
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(ChatActivity.this);
		builder.setTitle(R.string.notification);
		builder.setMessage(message);
		builder.setPositiveButton(getString(R.string.yes),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						FirebaseMessaging.getInstance().subscribeToTopic("/topics/chat_" + roomCode);
					}
				});
		builder.setNegativeButton(getString(R.string.no),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						FirebaseMessaging.getInstance().unsubscribeFromTopic("/topics/chat_" + roomCode);
					}
				});

		// The dialog is shown only while the activity is alive, using isDestroyed on API 17+ and
		// isFinishing before that. Showing it on a dead window would throw.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			if (!isDestroyed()) {
				builder.show();
			}
		} else {
			if (!isFinishing()) {
				builder.show();
			}
		}
	}
}
