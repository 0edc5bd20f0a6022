/*
 * Feeds a chatkit message list from a Firebase Realtime Database chat node: history is read
 * backwards in pages of LOAD_COUNT by key, new messages are added live at the top, and native ads
 * are mixed in. The constructor runs init, which starts loading an ad, sets the date header text,
 * loads the first page ending at a fresh push key, then reads the server time offset and only
 * after that attaches the live listener. Live messages dated at or before that moment are dropped,
 * since history covers them. The caller must assign layoutManager before live messages arrive and
 * may call removeListener to detach.
 */
package com.alvenix.certmodule.adapter;

import android.content.Context;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.common.collect.Lists;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ServerValue;
import com.google.firebase.database.ValueEventListener;
import com.alvenix.certmodule.CertModuleApplication;
import com.alvenix.certmodule.Helper.DBHelper;
import com.alvenix.certmodule.Helper.RCHelper;
import com.alvenix.certmodule.R;
import com.alvenix.certmodule.ad_utils.NativeAd;
import com.alvenix.certmodule.entity.CSUser;
import com.alvenix.certmodule.entity.chat.ChatMessage;
import com.alvenix.certmodule.utils.CertLog;
import com.alvenix.certmodule.view.ChatViewNewMessage;
import com.stfalcon.chatkit.commons.ImageLoader;
import com.stfalcon.chatkit.messages.MessageHolders;
import com.stfalcon.chatkit.messages.MessagesListAdapter;
import com.stfalcon.chatkit.utils.DateFormatter;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class ChatAdapter extends MessagesListAdapter<ChatMessage> implements ChatMessage.ChatMessageCallback {
    private static int LOAD_COUNT = 20;
    private Context mContext;
    private DatabaseReference db;
    private String senderId;
    /**
     * Key at which the next older page ends; null means the oldest message was reached and
     * load-more does nothing.
     */
    private String nextCursor;
    private NativeAd mNativeAd;
    /**
     * Live messages seen since the last inserted ad.
     */
    private int newMessageCount = 0;
    /**
     * Server-adjusted time when the live listener was attached.
     */
    private long lastTime;
    public LinearLayoutManager layoutManager;

    public ChatAdapter(Context context, DatabaseReference reference, String senderId, MessageHolders
            holders, ImageLoader imageLoader) {
        super(senderId, holders, imageLoader);
        this.mContext = context;
        this.db = reference;
        this.senderId = senderId;
        init();
    }

    private void loadChatData() {
        // Reads up to LOAD_COUNT messages with keys up to and including the cursor; the cursor
        // message itself is skipped below because it was already shown.
        db.orderByKey().endAt(nextCursor).limitToLast(LOAD_COUNT).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                Iterator<DataSnapshot> iter = snapshot.getChildren().iterator();

                List<ChatMessage> aList = new ArrayList<>();
                ChatMessage chatMsg, admsg;
                while (iter.hasNext()) {
                    chatMsg = ChatMessage.fromDataSnapshot(
                            iter.next()
                    ).init(ChatAdapter.this);
                    if (!chatMsg.getId().equals(nextCursor)) {
                        aList.add(chatMsg);
                    }
                }

                // At most one ad is added per history page, only if an ad is ready.
                admsg = createAdMessage();
                if (admsg != null) {
                    aList.add(admsg);
                }

                addToEnd(aList, true);

                // Fewer children than LOAD_COUNT means the start of the chat was reached, so
                // paging stops.
                if (Lists.newArrayList(snapshot.getChildren()).size() < LOAD_COUNT)
                    nextCursor = null;
                else
                    nextCursor = aList.get(aList.size() - 1).getId();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }

    public void init() {

        mNativeAd = new NativeAd(mContext, true);
        mNativeAd.loadAd();

        setDateHeadersFormatter(new DateFormatter.Formatter() {
            @Override
            public String format(Date date) {
                // Ad messages carry the epoch date, which gives them a blank header instead of a
                // date.
                if (DateFormatter.isToday(date))
                    return mContext.getString(R.string.date_header_today);
                else if (DateFormatter.isYesterday(date))
                    return mContext.getString(R.string.date_header_yesterday);
                else if (date.compareTo(new Date(0)) == 0)
                    return "";
                else
                    return DateFormatter.format(date, mContext.getString(R.string.date_header_other));
            }
        });
        setLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                if (nextCursor != null)
                    loadChatData();
            }
        });
        // A new push key sorts after every existing key, so the first page is the latest messages.
        nextCursor = db.push().getKey();
        loadChatData();

        // The stored value is added to the device clock to estimate server time, and the live
        // listener is attached only after lastTime is set.
        DBHelper.currentTime().addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                long offset = snapshot.getValue(Long.class);
                lastTime = System.currentTimeMillis() + offset;
                addListener();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }

    private void addAdMessage(boolean isMine) {
        // An ad is inserted once the counter reaches the configured duration; with duration 5,
        // five messages raise it to 5 and the sixth inserts an ad and resets it. If no ad is ready
        // the counter stays and the next message retries.
        if (newMessageCount >= RCHelper.showAdChatDuration()) {
            ChatMessage admsg = createAdMessage();
            if (admsg != null) {
                newMessageCount = 0;
                addToStart(admsg, isMine);
            }
        } else {
            newMessageCount += 1;
        }
    }

    private ChatMessage createAdMessage() {
        Object adData = mNativeAd.getNativeAd();
        if (adData == null) {
            return null;
        }

        ChatMessage admsg = new ChatMessage();

        // A random id and the epoch date mark this as an ad entry.
        admsg.id = Long.toString(UUID.randomUUID().getLeastSignificantBits());
        admsg.user = CertModuleApplication.getInstance().getMe();
        admsg.createdAt = new Date(0);
        admsg.adData = adData;

        return admsg;
    }

    public void addTextMessage(String text) {
        CSUser me = CertModuleApplication.getInstance().getMe();
        Map<String, Object> postValues = new HashMap<String, Object>();
        postValues.put("author_Id", me.getId());
        postValues.put("content", text);
        // The server fills in the time; the message then shows up through the child listener
        // rather than being added here.
        postValues.put("date", ServerValue.TIMESTAMP);

        db.push().setValue(postValues);
    }

    private ChildEventListener childEventListener = new ChildEventListener() {
        @Override
        public void onChildAdded(DataSnapshot snapshot, String s) {
            CertLog.d("" + snapshot);
            ChatMessage chatMsg = ChatMessage.fromDataSnapshot(snapshot).init(ChatAdapter.this);
            CertLog.d("" + snapshot);
            CertLog.d("" + chatMsg.toString());
            // limitToLast(1) first delivers the latest existing message, which this time check
            // filters out.
            if (chatMsg.date > lastTime) {
                // When the user has scrolled away from the newest rows, others' messages are added
                // without scrolling and announced with a popup; otherwise the list scrolls to each
                // new message.
                if (layoutManager.findFirstVisibleItemPosition() > 2) {
                    if (senderId.equals(chatMsg.author_Id)) {
                        addToStart(chatMsg, true);
                        addAdMessage(true);
                    } else {
                        addToStart(chatMsg, false);
                        addAdMessage(false);
                        ChatViewNewMessage.makeText(mContext, chatMsg, Toast.LENGTH_LONG).show();
                    }
                } else {
                    addToStart(chatMsg, true);
                    addAdMessage(true);
                }
            }
        }

        @Override
        public void onChildChanged(DataSnapshot snapshot, String s) {
        }

        @Override
        public void onChildRemoved(DataSnapshot snapshot) {

        }

        @Override
        public void onChildMoved(DataSnapshot snapshot, String s) {

        }

        @Override
        public void onCancelled(DatabaseError databaseError) {

        }
    };

    public void addListener() {
        // After the initial last child, each newly added child reaches childEventListener.
        db.limitToLast(1).addChildEventListener(childEventListener);
    }

    public void removeListener() {
        db.removeEventListener(childEventListener);
    }

    @Override
    public void chatMessageLoadingComplete() {
        // Called by a ChatMessage when its loading finishes, so the whole list is redrawn.
        notifyDataSetChanged();
    }
}
