package com.alvenix.certmodule.chat.adapter;

import android.content.Context;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.NativeBannerAd;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ServerValue;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.alvenix.certmodule.Helper.DBHelper;
import com.alvenix.certmodule.Helper.FBNativeAdsHelper;
import com.alvenix.certmodule.Helper.RealmHelper;
import com.alvenix.certmodule.Helper.UrlHelper;
import com.alvenix.certmodule.R;
import com.alvenix.certmodule.chat.entity.CertMediaItemDisk;
import com.alvenix.certmodule.chat.entity.CertMessageDisk;
import com.alvenix.certmodule.chat.entity.Kind;
import com.alvenix.certmodule.chat.entity.StudyGroup;
import com.alvenix.certmodule.chat.view_holder.ChatAlertMessage;
import com.alvenix.certmodule.chat.view_holder.ChatFBNativeAdViewHolder;
import com.alvenix.certmodule.chat.view_holder.IncomingEmoji;
import com.alvenix.certmodule.chat.view_holder.IncomingMessage;
import com.alvenix.certmodule.chat.view_holder.IncomingQuestion;
import com.alvenix.certmodule.chat.view_holder.OutcomingEmoji;
import com.alvenix.certmodule.chat.view_holder.OutcomingMessage;
import com.alvenix.certmodule.chat.view_holder.OutcomingQuestion;
import com.alvenix.certmodule.entity.CSUser;
import com.alvenix.certmodule.entity.Question;
import com.stfalcon.chatkit.commons.ImageLoader;
import com.stfalcon.chatkit.messages.MessageHolders;
import com.stfalcon.chatkit.messages.MessagesList;
import com.stfalcon.chatkit.messages.MessagesListAdapter;
import com.stfalcon.chatkit.utils.DateFormatter;
import com.vdurmont.emoji.EmojiManager;

import io.realm.Realm;
import io.realm.RealmObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class StudyGroupChatAdapter {
    /**
     * The page size for read and unread batches and the spacing between inserted ads.
     */
    private static int LOAD_COUNT = 20;

    public MessagesListAdapter<CertMessageDisk> adapter;
    private Context mContext;
    private StudyGroup studyGroup;
    private List<CertMessageDisk> list = new ArrayList<>();
    private List<CertMessageDisk> adMessageList = new ArrayList<>();
    private ArrayList<CertMessageDisk> readed;
    private ArrayList<CertMessageDisk> unread;
    private CSUser me = CSUser.me();
    private MessagesList messagesList;
    private StudyGroupChatAdapterCallback callback;
    private boolean loading = true;
    private int previousTotalItemCount = 0;
    private int insertCount = 0;
    private List<String> showedMessegeKeys = new ArrayList<>();
    private FBNativeAdsHelper nativeAdsHelper;

    /**
     * Entered, left and bookmark all map to the entered type and share ChatAlertMessage. Kinds not
     * listed, such as text, fall back to the default text holders. Kind values are compared after
     * a byte cast, so they must fit in a byte.
     */
    MessageHolders.ContentChecker<CertMessageDisk> checker = new MessageHolders.ContentChecker<CertMessageDisk>() {
        @Override
        public boolean hasContentFor(CertMessageDisk message, byte type) {
            if(type == (byte) Kind.question.getValue()) {
                return message.realmGet$kind() == Kind.question.getValue();
            } else if (type == (byte) Kind.emoji.getValue()) {
                return message.realmGet$kind() == Kind.emoji.getValue();
            } else if (type == (byte) Kind.entered.getValue()) {
                return message.realmGet$kind() == Kind.entered.getValue() ||
                        message.realmGet$kind() == Kind.left.getValue() ||
                        message.realmGet$kind() == Kind.bookmark.getValue();
            } else if (type == (byte) Kind.ads.getValue()) {
                return message.realmGet$kind() == Kind.ads.getValue();
            }

            return false;
        }
    };

    private CertMessageDisk.OnLoadCompleteListener onLoadCompleteListener = new CertMessageDisk.OnLoadCompleteListener() {
        @Override
        public void onLoaded(CertMessageDisk message) {
            // A message that finishes loading after the group was left is dropped.
            if (!RealmObject.isValid(studyGroup)) return;
            // onChildAdded replays every existing child when the listener is attached, so only
            // messages not yet in the group's Realm list go on. Messages already placed by this
            // adapter are skipped too, even if they are not stored yet.
            CertMessageDisk item = studyGroup.realmGet$messages().where().equalTo("messageId", message.getId()).findFirst();
            if (item == null) {
                if (showedMessegeKeys.contains(message.getId())) return;
                // Stored before the own-message check, so my echoed messages are also saved
                // locally and counted toward insertCount.
                RealmHelper.appendMessage(studyGroup, message, true);
                insertCount++;
                // Own messages come back from the server after addTextMessage or
                // addQuestionMessage have already shown them, so they are stored but not added to
                // the screen a second time. My own alert messages still go through.
                if (message.realmGet$sender().realmGet$uid().equals(me.realmGet$uid())
                    && !message.isAlertMessage()) {
                    return;
                }
                insertMessageAtLast(message);
                // addToStart puts the message at position 0, the newest end. If one of the three
                // newest items is visible, the list follows the new message. Otherwise it stays
                // put and the new-message view is shown.
                int firstVisiblePosition = ((LinearLayoutManager) messagesList.getLayoutManager()).findFirstVisibleItemPosition();
                if (firstVisiblePosition < 3) {
                    adapter.addToStart(message, true);
                } else {
                    callback.showNewMessageView(message);
                    adapter.addToStart(message, false);
                }

                // Every 20 newly stored messages, own ones included, one ad is inserted next to
                // the latest message. The counter resets even when no ad is available.
                if(insertCount >= LOAD_COUNT) {
                    insertCount = 0;
                    CertMessageDisk fbAdMessage = nativeAdsHelper.getAdMessage();
                    if (fbAdMessage != null) {
                        adMessageList.add(fbAdMessage);
                        if (firstVisiblePosition < 3) {
                            adapter.addToStart(fbAdMessage, true);
                        } else {
                            adapter.addToStart(fbAdMessage, false);
                        }
                    }
                }
            }
        }
    };

    private ChildEventListener messageListener = new ChildEventListener() {
        @Override
        public void onChildAdded(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {
            CertMessageDisk.initFromDataSnapshot(dataSnapshot, onLoadCompleteListener);
        }

        @Override
        public void onChildChanged(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {

        }

        @Override
        public void onChildRemoved(@NonNull DataSnapshot dataSnapshot) {

        }

        @Override
        public void onChildMoved(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {

        }

        @Override
        public void onCancelled(@NonNull DatabaseError databaseError) {

        }
    };

    private ChildEventListener onlineCountListener = new ChildEventListener() {
        @Override
        public void onChildAdded(@NonNull final DataSnapshot dataSnapshot, @Nullable String s) {
            if(dataSnapshot.exists()) {
                CSUser.getUser(dataSnapshot.getKey(), new CSUser.UserLoadListener() {
                    @Override
                    public void onLoaded(CSUser user) {
                        // Each change opens its own default Realm in a transaction, so studyGroup
                        // must belong to that Realm.
                        final Realm realm = Realm.getDefaultInstance();
                        realm.beginTransaction();
                        studyGroup.realmGet$onlines().add(user);
                        realm.commitTransaction();
                        realm.close();
                    }
                });
            }
        }

        @Override
        public void onChildChanged(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {

        }

        @Override
        public void onChildRemoved(@NonNull final DataSnapshot dataSnapshot) {
            CSUser.getUser(dataSnapshot.getKey(), new CSUser.UserLoadListener() {
                @Override
                public void onLoaded(CSUser user) {
                    final Realm realm = Realm.getDefaultInstance();
                    realm.beginTransaction();
                    studyGroup.realmGet$onlines().remove(user);
                    realm.commitTransaction();
                    realm.close();
                }
            });
        }

        @Override
        public void onChildMoved(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {

        }

        @Override
        public void onCancelled(@NonNull DatabaseError databaseError) {

        }
    };

    public StudyGroupChatAdapter(Context mContext, StudyGroup studyGroup, MessagesList messagesList, StudyGroupChatAdapterCallback callback) {
        this.mContext = mContext;
        this.studyGroup = studyGroup;
        this.messagesList = messagesList;
        this.callback = callback;
        this.nativeAdsHelper = new FBNativeAdsHelper(mContext, new FBNativeAdsHelper.OnReLoadCompleteListener() {
            @Override
            public void onReLoaded() {
                // When ads reload, every ad message already in adMessageList gets the banner from
                // getBannerAd and is re-bound. A null banner leaves the old ad in place.
                Log.d("Tag", "loaded");
                Log.d("Tag", "size : " +adMessageList.size());
                for(CertMessageDisk item : adMessageList) {
                    if (item.realmGet$kind() == Kind.ads.getValue()) {
                        Log.d("Tag", "kind : " +item.realmGet$kind());
                        NativeBannerAd fbAd = nativeAdsHelper.getBannerAd();
                        Log.d("Tag", "banner : " +fbAd);

                        if (fbAd != null) {
                            item.nativeAd = fbAd;
                            Log.d("Tag", ""+adapter.update(item));
                        }
                    }
                }
            }
        });
        nativeAdsHelper.loadNativeBannerAds();
        // The read and unread split is taken before setAllRead, which would otherwise mark every
        // message read first. A null result gives two empty lists.
        Map<String, ArrayList<CertMessageDisk>> chatList = RealmHelper.getChatList(studyGroup);

        if(chatList == null) {
            readed = new ArrayList<>();
            unread = new ArrayList<>();
        } else {
            readed = chatList.get("readed");
            unread = chatList.get("unread");
        }

        RealmHelper.setAllRead(this.studyGroup);

        MessageHolders holders = new MessageHolders()
                .setIncomingTextConfig(IncomingMessage.class, R.layout.chat_cell_incoming_text_v2)
                .setOutcomingTextConfig(OutcomingMessage.class, R.layout.chat_cell_outcoming_text_v2);

        holders.registerContentType(
                (byte) Kind.question.getValue(),
                IncomingQuestion.class,
                R.layout.chat_cell_incoming_question,
                OutcomingQuestion.class,
                R.layout.chat_cell_outcoming_question,
                checker
            );

        holders.registerContentType(
                (byte) Kind.emoji.getValue(),
                IncomingEmoji.class,
                R.layout.chat_cell_incoming_emoji,
                OutcomingEmoji.class,
                R.layout.chat_cell_outcoming_emoji,
                checker
            );

        holders.registerContentType(
            (byte) Kind.entered.getValue(),
            ChatAlertMessage.class,
            R.layout.chat_cell_alert_message,
            ChatAlertMessage.class,
            R.layout.chat_cell_alert_message,
            checker
        );

        holders.registerContentType(
            (byte) Kind.ads.getValue(),
            ChatFBNativeAdViewHolder.class,
            R.layout.cell_native_ad_banner,
            ChatFBNativeAdViewHolder.class,
            R.layout.cell_native_ad_banner,
            checker
        );

        CSUser user = CSUser.me();
        // My uid decides which messages use the incoming layouts and which use the outcoming ones.
        adapter = new MessagesListAdapter<>(user.realmGet$uid(), holders, imageLoader);
        adapter.setDateHeadersFormatter(new DateFormatter.Formatter() {
            @Override
            public String format(Date date) {
                // Date headers show year, month and day with Korean labels.
                return new SimpleDateFormat("yyyy년 MM월 dd일", Locale.KOREA).format(date);
            }
        });

        DBHelper.readStudyGroupMessage(studyGroup.realmGet$id(), studyGroup.realmGet$lastActionDate()).addChildEventListener(messageListener);

        adapter.setLoadMoreListener(new MessagesListAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                //show previous past data
                loadPreviousMessage();
            }
        });

        this.messagesList.addOnScrollListener(new RecyclerView.OnScrollListener(){
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int totalItemCount = adapter.getItemCount();
                RecyclerView.LayoutManager mLayoutManager = recyclerView.getLayoutManager();
                int firstVisibleItemPosition = 0;
                if(mLayoutManager instanceof LinearLayoutManager) {
                    firstVisibleItemPosition = ((LinearLayoutManager) mLayoutManager).findFirstVisibleItemPosition();
                }

                // The loading flag blocks another loadNextMessage until the adapter's item count
                // grows past the count seen at the last unlock. If a load adds nothing, loading
                // stays true until some other insert, such as an incoming message, grows the list.
                if(loading) {
                    if(totalItemCount > previousTotalItemCount) {
                        loading = false;
                        previousTotalItemCount = totalItemCount;
                    }
                }

                // Being within the three newest positions pulls the next batch from unread.
                if(!loading && firstVisibleItemPosition < 3) {
                    loading = true;
                    loadNextMessage();
                }
            }
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Direction 1 cannot scroll when the list is at its bottom, so the new-message
                // view is no longer needed there.
                if(!messagesList.canScrollVertically(1)) {
                    callback.hideNewMessageView();
                }
            }
        });

        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        // Cleared before the listener is attached because onChildAdded fires once for every user
        // already online, which rebuilds the list from scratch.
        studyGroup.realmGet$onlines().clear();
        realm.commitTransaction();
        realm.close();

        DBHelper.studyGroupOnline(this.studyGroup.realmGet$id()).addChildEventListener(onlineCountListener);
    }

    private void loadPreviousMessage() {
        ArrayList<CertMessageDisk> addedMessage = new ArrayList<>();

        // Each item is prepended to list, so each one taken from readed ends up older than the
        // previous. Inserting at 0 keeps addedMessage oldest first. With 45 read messages, calls
        // take 20, then 20, then 5.
        for(CertMessageDisk item : readed) {
            addedMessage.add(0 ,insertMessageAtFirst(item));
            if(addedMessage.size() == LOAD_COUNT) break;
        }

        if(addedMessage.size() > 0) {
            CertMessageDisk admesssage = nativeAdsHelper.getAdMessage();
            if(admesssage != null) {
                // The ad takes the date of the last entry in addedMessage, which is the first one
                // taken from readed.
                admesssage.realmSet$sentDate(addedMessage.get(addedMessage.size() -1).realmGet$sentDate());
                adMessageList.add(admesssage);
                addedMessage.add(admesssage);
            }
        }

        // Removal happens after the loop because removing from readed while iterating it would
        // throw ConcurrentModificationException. The ad is not in readed, so removing it changes
        // nothing.
        for(CertMessageDisk item : addedMessage) readed.remove(item);

        adapter.addToEnd(addedMessage, true);
    }

    private void loadNextMessage() {
        ArrayList<CertMessageDisk> addedMessage = new ArrayList<>();

        // The ad is only offered when at least 20 unread remain. It counts toward LOAD_COUNT. With
        // 25 unread and an ad available, the batch is the ad plus 19 messages and 6 are left. The
        // next call takes those 6 with no ad.
        if(unread.size() >= LOAD_COUNT) {
            CertMessageDisk admesssage = nativeAdsHelper.getAdMessage();
            if(admesssage != null) {
                // The ad borrows the date of the current newest message so the date headers do not
                // split around it. It is never added to list, so grouping flags ignore it.
                admesssage.realmSet$sentDate(list.get(list.size() -1).realmGet$sentDate());
                adMessageList.add(admesssage);
                addedMessage.add(admesssage);
            }
        }

        for(CertMessageDisk item : unread) {
            addedMessage.add(insertMessageAtLast(item));
            if(addedMessage.size() == LOAD_COUNT) break;
        }
        for(CertMessageDisk item : addedMessage) {
            unread.remove(item);
            adapter.addToStart(item, false);
        }
    }

    /**
     * Maintains the same-sender flags used to group bubbles. When the old first message has the
     * same sender, both sides are linked and the neighbour is re-bound so its look changes.
     */
    private CertMessageDisk insertMessageAtFirst(CertMessageDisk message) {
        message.isPriviousMessageSameSender = false;

        if(list.size() > 0) {
            CertMessageDisk target = list.get(0);
            if(target.isAlertMessage()) message.isNextMessageSameSender = false;
            else if (message.realmGet$sender().realmGet$uid().equals(target.realmGet$sender().realmGet$uid())) {
                message.isNextMessageSameSender = true;
                target.isPriviousMessageSameSender = true;
                adapter.update(target);
            } else message.isNextMessageSameSender = false;
        }

        list.add(0, message);
        showedMessegeKeys.add(message.getId());
        return message;
    }

    /**
     * An alert on either side breaks grouping. Otherwise the previous last message is linked and
     * re-bound when the sender uid matches.
     */
    private CertMessageDisk insertMessageAtLast(CertMessageDisk message) {
        message.isNextMessageSameSender = false;

        if(list.size() > 0) {
            CertMessageDisk target = list.get(list.size() -1);
            if(message.isAlertMessage() || target.isAlertMessage()) message.isPriviousMessageSameSender = false;
            else if (message.realmGet$sender().realmGet$uid().equals(target.realmGet$sender().realmGet$uid())){
                message.isPriviousMessageSameSender = true;
                target.isNextMessageSameSender = true;
                adapter.update(target);
            } else message.isPriviousMessageSameSender = false;
        }

        list.add(message);
        showedMessegeKeys.add(message.getId());
        return message;
    }

    public void loadFirstMessage() {
        ArrayList<CertMessageDisk> addedMessage = new ArrayList<>();

        for(CertMessageDisk item : readed) {
            addedMessage.add(0 ,insertMessageAtFirst(item));
            if(addedMessage.size() == LOAD_COUNT) break;
        }

        for(CertMessageDisk item : addedMessage) readed.remove(item);

        adapter.addToEnd(addedMessage, true);

        WindowManager wm = (WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        int scroll = 0;

        // With more than 5 unread, the view is offset by a third of the screen height, for example
        // 640 pixels on a 1920-pixel display.
        if (unread.size() > 5) {
            scroll = display.getHeight() / 3;
        } else {
            scroll = 0;
        }

        addedMessage.clear();

        // The bookmark counts toward LOAD_COUNT, so at most 19 unread messages follow it in this
        // batch.
        if(unread.size() > 5) {
            //북마크를 넣습니다.
            CertMessageDisk bookmarkMessage = new CertMessageDisk();
            bookmarkMessage.realmSet$messageId("bookmark");
            bookmarkMessage.realmSet$kind(Kind.bookmark.getValue());
            // The bookmark takes the date of the last read message, or of the first unread one
            // when none has been read.
            bookmarkMessage.realmSet$sentDate((list.isEmpty() ? unread.get(0) : list.get(list.size() -1)).realmGet$sentDate());
            bookmarkMessage.realmSet$sender(CSUser.me());

            addedMessage.add(insertMessageAtLast(bookmarkMessage));
            // Passes the last unread message, read before any are removed.
            callback.showNewMessageView(unread.get(unread.size() -1));
        }

        for(CertMessageDisk item : unread) {
            addedMessage.add(insertMessageAtLast(item));
            if(addedMessage.size() == LOAD_COUNT) break;
        }

        int index = 0;
        // Scrolls to the position just past the added batch, the newest previously read message.
        // With no unread, it scrolls to 0, the newest end. With 30 unread: bookmark plus 19, index
        // 20, and 11 stay in unread.
        if(unread.size() > 0) {
            index = addedMessage.size();
        }

        for(CertMessageDisk item : addedMessage) {
            unread.remove(item);
            adapter.addToStart(item, false);
        }

        Log.d("Tag", "Scroll : "+index);
        ((LinearLayoutManager) this.messagesList.getLayoutManager()).scrollToPositionWithOffset(index, scroll);
    }

    public void addTextMessage(String message) {
        CertMessageDisk inputMessage = new CertMessageDisk();
        inputMessage.realmSet$sender(me);
        inputMessage.realmSet$content(message);
        inputMessage.realmSet$sentDate(new Date());
        // The id is the send time in milliseconds. It is shown locally before the push so the
        // message appears at once.
        inputMessage.realmSet$messageId(String.valueOf(inputMessage.realmGet$sentDate().getTime()));
        inputMessage.realmSet$studyGroupId(studyGroup.realmGet$id());

        // Emoji kind is used only when EmojiManager treats the whole string as emoji.
        if(EmojiManager.isEmoji(message)) {
            inputMessage.realmSet$kind(Kind.emoji.getValue());
        } else {
            inputMessage.realmSet$kind(Kind.text.getValue());
        }
        
        insertMessageAtLast(inputMessage);
        adapter.addToStart(inputMessage, true);

        DBHelper.studyGroupMessages(studyGroup.realmGet$id()).push().setValue(inputMessage.toMap());
    }

    public void addQuestionMessage(long questionIdx) {
        final Question question = RealmHelper.getQuestion(questionIdx);
        String url = UrlHelper.questionImage(questionIdx);

        // Runs after the image info for the question is fetched. The result must carry url, width
        // and height.
        Ion.with(mContext).load(url).asJsonObject().setCallback(
            new FutureCallback<JsonObject>() {
                @Override
                public void onCompleted(Exception e, JsonObject result) {
                    if (e != null) {
                        Toast.makeText(mContext, R.string.error_network, Toast.LENGTH_LONG).show();
                        return;
                    }
                    final Map<String, Object> data = new HashMap<>();
                    data.put("url", result.get("url").getAsString());
                    data.put("width", result.get("width").getAsLong());
                    data.put("height", result.get("height").getAsLong());

                    CertMessageDisk inputMessage = new CertMessageDisk();
                    inputMessage.realmSet$sender(me);
                    inputMessage.realmSet$content("");
                    inputMessage.realmSet$kind(Kind.question.getValue());
                    inputMessage.realmSet$sentDate(new Date());
                    inputMessage.realmSet$messageId(String.valueOf(inputMessage.realmGet$sentDate().getTime()));
                    inputMessage.realmSet$studyGroupId(studyGroup.realmGet$id());
                    inputMessage.realmSet$question(question);

                    CertMediaItemDisk mediaItem = new CertMediaItemDisk();
                    // The media item shares the message's id.
                    mediaItem.realmSet$mediaId(inputMessage.realmGet$messageId());
                    mediaItem.realmSet$kind(inputMessage.realmGet$kind());
                    mediaItem.realmSet$url((String)data.get("url"));
                    mediaItem.realmSet$width((Long)data.get("width"));
                    mediaItem.realmSet$height((Long)data.get("height"));

                    inputMessage.realmSet$mediaItem(mediaItem);

                    insertMessageAtLast(inputMessage);
                    adapter.addToStart(inputMessage, true);

                    Map<String, Object> messageMap = new HashMap<>();
                    messageMap.put("author_Id", me.realmGet$uid());
                    messageMap.put("kind", Kind.question.getValue());
                    messageMap.put("question_idx", question.realmGet$idx());
                    messageMap.put("data", data);
                    // The server sets the stored date, while the local copy uses the device clock.
                    messageMap.put("date", ServerValue.TIMESTAMP);

                    DBHelper.studyGroupMessages(studyGroup.realmGet$id()).push().setValue(messageMap);
                }
            }
        );
    }

    public void close() {
        nativeAdsHelper.close();
        // Marks messages that arrived during this session as read before the listeners are
        // removed.
        RealmHelper.setAllRead(this.studyGroup);
        DBHelper.studyGroupMessages(studyGroup.realmGet$id()).removeEventListener(messageListener);
        DBHelper.studyGroupOnline(this.studyGroup.realmGet$id()).removeEventListener(onlineCountListener);
    }

    private ImageLoader imageLoader = new ImageLoader() {
        @Override
        public void loadImage(ImageView imageView, @Nullable String url, @Nullable Object payload) {

        }
    };

    public interface StudyGroupChatAdapterCallback {
        void showNewMessageView(CertMessageDisk message);
        void hideNewMessageView();
    }
}
