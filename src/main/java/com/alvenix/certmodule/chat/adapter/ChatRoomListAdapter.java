/*
 * Keeps a RecyclerView of study-group chat rooms in step with the local Realm store and the
 * Firebase database. The constructor loads the stored groups, newest activity first, and attaches
 * Firebase listeners to each one for title, description, host, members and the latest message.
 * Those listeners write into Realm. The Realm change listener then turns the resulting row changes
 * into RecyclerView notifications and attaches listeners to groups that newly appear. Most
 * listeners are single field objects shared by all groups, each finding its group by walking up
 * from the snapshot's reference, and all Realm work goes through the one instance opened in the
 * constructor, which closeAdapter releases.
 */
package com.alvenix.certmodule.chat.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Query;
import com.google.firebase.database.ServerValue;
import com.google.firebase.database.Transaction;
import com.google.firebase.database.ValueEventListener;
import com.koushikdutta.ion.Ion;
import com.alvenix.certmodule.CertModuleApplication;
import com.alvenix.certmodule.Helper.DBHelper;
import com.alvenix.certmodule.Helper.RealmHelper;
import com.alvenix.certmodule.Helper.UrlHelper;
import com.alvenix.certmodule.R;
import com.alvenix.certmodule.activity.CertActivity;
import com.alvenix.certmodule.chat.activity.ChatRoomListActivity;
import com.alvenix.certmodule.chat.activity.StudyGroupChatActivity;
import com.alvenix.certmodule.chat.entity.CertMessageDisk;
import com.alvenix.certmodule.chat.entity.Kind;
import com.alvenix.certmodule.chat.entity.StudyGroup;
import com.alvenix.certmodule.chat.view_holder.ChatRoomViewHolder;
import com.alvenix.certmodule.entity.CSUser;

import io.realm.OrderedCollectionChangeSet;
import io.realm.OrderedRealmCollectionChangeListener;
import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Adapter positions are indices in list, so every notify call takes its indices straight from
 * Realm's change set.
 */
public class ChatRoomListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Must be a CertActivity when a room is opened, since enterStrudyGroup casts it.
     */
    private Context mContext;
    /**
     * Live results of every stored group, newest lastActionDate first; they reorder themselves
     * whenever a listener writes a new date.
     */
    private RealmResults<StudyGroup> list;
    /**
     * Opened in the constructor and closed by closeAdapter; every listener and transaction here
     * uses it, and a Realm instance is tied to the thread that opened it.
     */
    private Realm realm;
    // ids of the groups whose listeners are registered
    private Set<String> listenedIds = new HashSet<>();

    public ChatRoomListAdapter(Context mContext) {
        this.mContext = mContext;

        realm = Realm.getDefaultInstance();
        list = realm.where(StudyGroup.class).findAllSorted("lastActionDate", Sort.DESCENDING);
        list.addChangeListener(changeListener);

        // Each group gets its own short write transaction to empty its onlines list. It is then
        // recorded in listenedIds, so changeListener won't attach a second set of listeners, and
        // its three listener sets are attached.
        for(StudyGroup studyGroup : list) {
            realm.beginTransaction();
            studyGroup.realmGet$onlines().clear();
            realm.commitTransaction();

            listenedIds.add(studyGroup.realmGet$id());
            addLastMessageListner(studyGroup);
            addMemberCountListener(studyGroup);
            addInfoListener(studyGroup);
        }
    }

    private ValueEventListener infoHostListener = new ValueEventListener() {

        @Override
        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
            // The snapshot is the host_id child, so its parent's key is taken as the group id;
            // this is how one listener object serves every group.
            String id = dataSnapshot.getRef().getParent().getKey();
            String ownerId = String.valueOf(dataSnapshot.getValue());
            CSUser.getUser(ownerId, new CSUser.UserLoadListener() {
                @Override
                public void onLoaded(CSUser user) {
                    // Nothing is written when the group was left while the user loaded; a stored
                    // group already has an owner. The write is skipped when the loaded user is
                    // already the owner.
                    StudyGroup studyGroup = realm.where(StudyGroup.class).equalTo("id", id).findFirst();
                    if(studyGroup != null && !user.realmGet$uid().equals(studyGroup.realmGet$owner().realmGet$uid())) {
                        realm.beginTransaction();
                        realm.copyToRealmOrUpdate(user);
                        studyGroup.realmSet$owner(user);
                        realm.commitTransaction();
                    }
                }
            });

        }

        @Override
        public void onCancelled(@NonNull DatabaseError databaseError) {

        }
    };
    private ValueEventListener infoTitleListner = new ValueEventListener() {
        @Override
        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
            // Same parent-key lookup as the host listener, but with no null check, so the group is
            // expected to still be stored when the title arrives.
            String id = dataSnapshot.getRef().getParent().getKey();
            StudyGroup studyGroup = realm.where(StudyGroup.class).equalTo("id", id).findFirst();
            realm.beginTransaction();
            // A missing value is stored as the text "null", because String.valueOf receives a null
            // object.
            studyGroup.realmSet$title(String.valueOf(dataSnapshot.getValue()));
            realm.commitTransaction();

        }

        @Override
        public void onCancelled(@NonNull DatabaseError databaseError) {

        }
    };
    private ValueEventListener infoDescListner = new ValueEventListener() {

        @Override
        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
            // Mirrors the title listener for the desc child.
            String id = dataSnapshot.getRef().getParent().getKey();
            StudyGroup studyGroup = realm.where(StudyGroup.class).equalTo("id", id).findFirst();
            realm.beginTransaction();
            studyGroup.realmSet$desc(String.valueOf(dataSnapshot.getValue()));
            realm.commitTransaction();
        }

        @Override
        public void onCancelled(@NonNull DatabaseError databaseError) {

        }
    };
    /**
     * Attached in addMemberCountListener to join times at or after the computed startAt, so it
     * reports members who join while the list is open.
     */
    private ChildEventListener memberAddedListener = new ChildEventListener() {
        @Override
        public void onChildAdded(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {
            CSUser.getUser(dataSnapshot.getKey(), new CSUser.UserLoadListener() {
                @Override
                public void onLoaded(CSUser user) {
                    // The snapshot is one user's entry under the group's join-time node, so the
                    // group id sits two levels up.
                    String studyGroupId = dataSnapshot.getRef().getParent().getParent().getKey();
                    StudyGroup group = realm.where(StudyGroup.class).equalTo("id", studyGroupId).findFirst();
                    if (group != null) {
                        realm.beginTransaction();
                        String meId = CSUser.meId();
                        // A user already in the member list is not added again.
                        int index = group.realmGet$members().indexOf(user);
                        if (index == -1) {
                            realm.copyToRealmOrUpdate(user);
                            // current user goes first, the owner right after
                            if(user.realmGet$uid().equals(meId)){
                                group.realmGet$members().add(0, user);
                            } else if(user.realmGet$uid().equals(group.realmGet$owner().realmGet$uid())){
                                // With an empty list the owner takes index 0, because inserting at
                                // index 1 of a size-0 list would be out of range.
                                if(user.realmGet$uid().equals(meId) || group.realmGet$members().size() == 0)
                                    group.realmGet$members().add(0, user);
                                else
                                    group.realmGet$members().add(1, user);
                            } else {
                                group.realmGet$members().add(user);
                            }

                        }
                        realm.commitTransaction();
                    }
                }
            });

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
    /**
     * Attached to the whole join-time node, so it reports every member entry deleted there,
     * whether loaded at start or joined later.
     */
    private ChildEventListener memberRemoveListener = new ChildEventListener() {
        @Override
        public void onChildAdded(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {

        }

        @Override
        public void onChildChanged(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {

        }

        @Override
        public void onChildRemoved(@NonNull DataSnapshot dataSnapshot) {
            // Same two-levels-up lookup of the group id as memberAddedListener.
            String studyGroupId = dataSnapshot.getRef().getParent().getParent().getKey();
            StudyGroup group = realm.where(StudyGroup.class).equalTo("id", studyGroupId).findFirst();
            if(group != null){
                // A member is dropped only if a user with the removed key exists and is in this
                // group's list. Otherwise nothing is written.
                CSUser user = realm.where(CSUser.class).equalTo("uid", dataSnapshot.getKey()).findFirst();
                if(user != null && group.realmGet$members().contains(user)){
                    realm.beginTransaction();
                    group.realmGet$members().remove(user);
                    realm.commitTransaction();

                }
            }
        }

        @Override
        public void onChildMoved(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {

        }

        @Override
        public void onCancelled(@NonNull DatabaseError databaseError) {

        }
    };

    /**
     * Runs once a message record has been built from a snapshot; it turns each new remote message
     * into a local change.
     */
    CertMessageDisk.OnLoadCompleteListener onLoadCompleteListener = new CertMessageDisk.OnLoadCompleteListener() {
        @Override
        public void onLoaded(CertMessageDisk messageDisk) {
            StudyGroup group = realm.where(StudyGroup.class).equalTo("id", messageDisk.realmGet$studyGroupId()).findFirst();
            // The messageId lookup drops a message already stored, so a message delivered twice
            // raises unreadCount only once.
            CertMessageDisk storedMessage = realm.where(CertMessageDisk.class).equalTo("messageId", messageDisk.realmGet$messageId()).findFirst();
            // The group may have been left while the message loaded.
            if (storedMessage == null && group != null) {
                realm.beginTransaction();
                if (!messageDisk.isAlertMessage()) {
                    group.realmSet$unreadCount(group.realmGet$unreadCount() + 1);
                    // A new lastActionDate re-sorts list, and changeListener then moves this
                    // group's row toward the top.
                    group.realmSet$lastActionDate(messageDisk.realmGet$sentDate());
                }
                group.realmGet$messages().add(messageDisk);
                realm.commitTransaction();
            }
        }
    };
    /**
     * Attached to a query starting at the group's lastActionDate and limited to the last child, so
     * it reports the newest message on attach and each message added after it.
     */
    private ChildEventListener lastMessageListner = new ChildEventListener() {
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

    /**
     * Called by Realm after each committed change that affects list.
     */
    private OrderedRealmCollectionChangeListener<RealmResults<StudyGroup>> changeListener = new OrderedRealmCollectionChangeListener<RealmResults<StudyGroup>>() {
        @Override
        public void onChange(RealmResults<StudyGroup> collection, OrderedCollectionChangeSet changeSet) {
            // Without a change set there are no ranges to apply, so the whole list is redrawn.
            if(changeSet == null){
                notifyDataSetChanged();
                return;
            }
            OrderedCollectionChangeSet.Range[] deletions = changeSet.getDeletionRanges();
            // Deletion ranges are applied last to first, so each removal leaves the positions of
            // earlier ranges unchanged; ranges at 2 and 5 go as 5 then 2, and both stay valid.
            for(int i = deletions.length - 1; i >= 0; i--){
                OrderedCollectionChangeSet.Range range = deletions[i];
                notifyItemRangeRemoved(range.startIndex, range.length);
            }
            OrderedCollectionChangeSet.Range[] insertions = changeSet.getInsertionRanges();
            for(OrderedCollectionChangeSet.Range range : insertions){
                notifyItemRangeInserted(range.startIndex, range.length);
                // Listeners attach to each group of the range, at the position it now holds in the
                // sorted results. A group moved by a new lastActionDate comes as a deletion plus an
                // insertion and keeps the listeners it has.
                for(int i = range.startIndex; i < range.startIndex + range.length; i++){
                    StudyGroup group = collection.get(i);
                    // The result of add serves as both the check and the record.
                    if(listenedIds.add(group.realmGet$id())){
                        addLastMessageListner(group);
                        addMemberCountListener(group);
                        addInfoListener(group);
                    }
                }
            }

            // Change ranges cover groups edited in place, such as a new title or unreadCount, so
            // only those rows rebind.
            OrderedCollectionChangeSet.Range[] changes = changeSet.getChangeRanges();
            for(OrderedCollectionChangeSet.Range range : changes){
                notifyItemRangeChanged(range.startIndex, range.length);
            }

        }
    };

    /**
     * Each removal must use the same child path and listener object that addInfoListener used, or
     * that Firebase listener stays attached.
     */
    private void removeInfoListener(StudyGroup group) {
        DBHelper.studyGroupInfo(group.realmGet$id()).child("title").removeEventListener(infoTitleListner);
        DBHelper.studyGroupInfo(group.realmGet$id()).child("desc").removeEventListener(infoDescListner);
        DBHelper.studyGroupInfo(group.realmGet$id()).child("host_id").removeEventListener(infoHostListener);
    }

    /**
     * Detaches the shared message listener for this group; used when a room is entered, when a
     * group is left and by closeAdapter.
     */
    public void removeLastMessageListener(StudyGroup group) {
        DBHelper.studyGroupMessages(group.realmGet$id()).removeEventListener(lastMessageListner);
    }

    /**
     * Detaches both member listeners of this group.
     */
    private void removeMemberCountListener(StudyGroup group) {
        DBHelper.joinTime(group.realmGet$id()).removeEventListener(memberRemoveListener);
        DBHelper.joinTime(group.realmGet$id()).removeEventListener(memberAddedListener);
    }

    /**
     * The three children share listener objects with every other group.
     */
    private void addInfoListener(StudyGroup group) {
        DBHelper.studyGroupInfo(group.realmGet$id()).child("title").addValueEventListener(infoTitleListner);
        DBHelper.studyGroupInfo(group.realmGet$id()).child("desc").addValueEventListener(infoDescListner);
        DBHelper.studyGroupInfo(group.realmGet$id()).child("host_id").addValueEventListener(infoHostListener);
    }

    /**
     * Reads the join times once to rebuild the member list, then keeps it current. The remove
     * listener is attached right away; the add listener is attached only after the read, starting
     * past the newest join time seen.
     */
    public void addMemberCountListener(StudyGroup studyGroup) {


        DBHelper.joinTime(studyGroup.realmGet$id()).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // With no join-time node, no add listener is attached at all.
                if(dataSnapshot.exists()){
                    realm.beginTransaction();
                    // The old members are cleared in their own transaction before the user loads
                    // start, so the refilled list holds only users from this read.
                    studyGroup.realmGet$members().clear();
                    realm.commitTransaction();
                    long startAt = 0L;
                    for(DataSnapshot ds : dataSnapshot.getChildren()){
                        // The cast needs each join time to be a whole number, which Firebase
                        // returns as a Long.
                        long value = (long)ds.getValue();
                        // For join times 100, 250 and 200, startAt goes from 0 to 101, then to
                        // 251, and stays at 251 because 200 is lower.
                        if(startAt < value){
                            startAt = value + 1L;
                        }
                        // Users load asynchronously, so apart from the current user and owner
                        // placement, members are appended in load order rather than join order.
                        CSUser.getUser(ds.getKey(), new CSUser.UserLoadListener() {
                            @Override
                            public void onLoaded(CSUser user) {
                                realm.beginTransaction();
                                realm.copyToRealmOrUpdate(user);
                                if(user.realmGet$uid().equals(CSUser.meId())){
                                    studyGroup.realmGet$members().add(0, user);
                                } else if(user.realmGet$uid().equals(studyGroup.realmGet$owner().realmGet$uid())){
                                    // Same ordering rule as memberAddedListener.
                                    if(user.realmGet$uid().equals(CSUser.meId()) || studyGroup.realmGet$members().size() == 0)
                                        studyGroup.realmGet$members().add(0, user);
                                    else
                                        studyGroup.realmGet$members().add(1, user);
                                } else {
                                    studyGroup.realmGet$members().add(user);
                                }
                                realm.commitTransaction();
                            }
                        });

                    }
                    // only listen for members who joined after the ones loaded above
                    DBHelper.joinTime(studyGroup.realmGet$id()).orderByValue().startAt(startAt).addChildEventListener(memberAddedListener);
                }

            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
        // Attached outside the read callback, so removals are watched whether or not the join-time
        // node exists.
        DBHelper.joinTime(studyGroup.realmGet$id()).addChildEventListener(memberRemoveListener);
    }

    /**
     * Reads only messages from the group's lastActionDate on, and of those only the last one.
     */
    public void addLastMessageListner(StudyGroup group) {
        Query query = DBHelper.readStudyGroupMessage(group.realmGet$id(), group.realmGet$lastActionDate()).limitToLast(1);
        query.addChildEventListener(lastMessageListner);
    }

    /**
     * Every group still in list has its listeners removed before the Realm instance closes; a
     * group already left was detached by leaveStudyGroup. After the close, list can no longer be
     * read, so the adapter must not be bound again.
     */
    public void closeAdapter() {
        for(StudyGroup group : list){
            removeInfoListener(group);
            removeLastMessageListener(group);
            removeMemberCountListener(group);
        }
        list.removeAllChangeListeners();
        realm.close();
    }

    /**
     * The id stays in listenedIds, so changeListener won't reattach the message listener when the
     * row moves; while it is detached, new messages in this group don't raise unreadCount.
     */
    public void enterStrudyGroup(StudyGroup studyGroup) {

        removeLastMessageListener(studyGroup);

        Bundle extras = new Bundle();
        extras.putString(ChatRoomListActivity.STUDY_GROUP_ID, studyGroup.realmGet$id());

        ((CertActivity) (mContext)).push(StudyGroupChatActivity.class, extras);

    }

    ChatRoomViewHolder.ChatRoomClickCallback chatRoomClickCallback = new ChatRoomViewHolder.ChatRoomClickCallback() {
        @Override
        public void chatRoomClick(StudyGroup studyGroup) {
            enterStrudyGroup(studyGroup);
        }
    };

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // The view type passed in is the layout id chosen by getItemViewType.
        return ChatRoomViewHolder.init(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int i) {
        StudyGroup studyGroup = list.get(i);
        ((ChatRoomViewHolder)holder).setData(studyGroup, chatRoomClickCallback);
    }

    @Override
    public int getItemViewType(int position) {
        StudyGroup studyGroup = list.get(position);

        // The view type is a layout resource id picked by member count: 1, 2, 3, or 4 and more. An
        // empty list, as right after addMemberCountListener clears it, falls back to the
        // single-member layout.
        if(studyGroup.realmGet$members().size() == 1)
            return R.layout.cell_chat_room;
        else if(studyGroup.realmGet$members().size() == 2)
            return R.layout.cell_chat_room_2users;
        else if(studyGroup.realmGet$members().size() == 3)
            return R.layout.cell_chat_room_3users;
        else if (studyGroup.realmGet$members().size() >= 4)
            return R.layout.cell_chat_room_4users;
        return R.layout.cell_chat_room;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Sends the group id under RETURN_FROM_CHAT_ROOM through the application, so no adapter
     * instance is needed.
     */
    public static void returnFromChatRoom(StudyGroup studyGroup) {
        Intent intent = new Intent();
        intent.setAction(ChatRoomListActivity.RETURN_FROM_CHAT_ROOM);
        intent.putExtra(ChatRoomListActivity.STUDY_GROUP_ID, studyGroup.realmGet$id());
        CertModuleApplication.getInstance().sendBroadcast(intent);
    }


    /**
     * Stores the group only when no group with its id is stored yet, then registers the current
     * user's join remotely.
     */
    public static void createStudyGroup(StudyGroup studyGroup) {
        Realm realm = Realm.getDefaultInstance();

        StudyGroup prevStudyGroup = realm.where(StudyGroup.class).equalTo("id", studyGroup.realmGet$id()).findFirst();
        // A group already stored is left as it is, dates included, and nothing is sent.
        if (prevStudyGroup == null) {
            CSUser me = CSUser.me();
            studyGroup.realmSet$lastActionDate(new Date());
            studyGroup.realmSet$lastAccessDate(new Date());
            realm.beginTransaction();
            realm.copyToRealmOrUpdate(studyGroup);
            realm.commitTransaction();

            // The current user's join-time entry decides whether this is a new join; if it exists,
            // no count change or message follows.
            DBHelper.joinTime(studyGroup.realmGet$id(), me.realmGet$uid()).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                    if(!dataSnapshot.exists()){
                        // The server fills in the timestamp, which addMemberCountListener later
                        // reads and compares.
                        DBHelper.joinTime(studyGroup.realmGet$id(), me.realmGet$uid()).setValue(ServerValue.TIMESTAMP);

                        // A transaction keeps concurrent joins from overwriting each other's
                        // increment; Firebase may call doTransaction several times with fresher
                        // data.
                        DBHelper.studyGroupInfo(studyGroup.realmGet$id()).child("member_count").runTransaction(new Transaction.Handler() {
                            @NonNull
                            @Override
                            public Transaction.Result doTransaction(@NonNull MutableData mutableData) {
                                Long currentValue = mutableData.getValue(Long.class);
                                // A missing member_count is committed as is, and then no count is
                                // sent to modifyMemberCount.
                                if (currentValue == null) {
                                    return Transaction.success(mutableData);
                                }
                                mutableData.setValue(currentValue + 1L);
                                return Transaction.success(mutableData);
                            }

                            @Override
                            public void onComplete(@Nullable DatabaseError databaseError, boolean committed, @Nullable DataSnapshot currentData) {
                                Log.d("Tag", "Complete " + currentData);
                                // The entered message depends only on currentData being present,
                                // not on committed or on the count.
                                if (currentData != null) {
                                    Long value = currentData.getValue(Long.class);
                                    if (value != null) modifyMemberCount(studyGroup.realmGet$id(), value);
                                    Map<String, Object> messagePush = new HashMap<>();
                                    messagePush.put("author_Id", me.realmGet$uid());
                                    messagePush.put("date", ServerValue.TIMESTAMP);
                                    messagePush.put("kind", Kind.entered.getValue());
                                    DBHelper.studyGroupMessages(studyGroup.realmGet$id()).push().setValue(messagePush);
                                }
                            }
                        });
                    }
                }
                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {

                }
            });

        }

    }

    /**
     * Detaches listeners and forgets the id first, then hands over ownership, deletes the local
     * group, removes the user remotely and posts a left message.
     */
    public void leaveStudyGroup(StudyGroup studyGroup) {
        removeInfoListener(studyGroup);
        removeLastMessageListener(studyGroup);
        removeMemberCountListener(studyGroup);
        // Dropping the id lets the group receive listeners again if it is later stored anew.
        listenedIds.remove(studyGroup.realmGet$id());

        String meId = CSUser.meId();
        // hand the group over to the first other member
        if(studyGroup.realmGet$owner().realmGet$uid().equals(meId)){
            // Members are ordered with the current user first and the owner next, so the first
            // other member in that order gets host_id; with no other member, host_id stays
            // unchanged.
            for(CSUser user : studyGroup.realmGet$members()){
                if(!user.realmGet$uid().equals(meId)){
                    DBHelper.studyGroupInfo(studyGroup.realmGet$id()).child("host_id").setValue(user.realmGet$uid());
                    break;
                }
            }
        }

        // The id is read before RealmHelper.removeStudyGroup, and the group object isn't read
        // again after that call.
        String id = studyGroup.realmGet$id();
        RealmHelper.removeStudyGroup(studyGroup);
        CSUser user = CSUser.me();

        DBHelper.leaveStudyGroup(id, user.realmGet$uid());

        Map<String, Object> messagePush = new HashMap<>();
        messagePush.put("author_Id", user.realmGet$uid());
        messagePush.put("date", ServerValue.TIMESTAMP);
        messagePush.put("kind", Kind.left.getValue());
        // The left message is addressed by id alone, since the local group has been removed.
        DBHelper.studyGroupMessages(id).push().setValue(messagePush);

    }

    /**
     * Posts the id and new count as form fields to the study-group modify URL; the null callback
     * means the response and any error are ignored.
     */
    public static void modifyMemberCount(String id, long member_count){
        CertModuleApplication application = CertModuleApplication.getInstance();
        String url = UrlHelper.studyGroupModify();
        Ion.with(application)
                .load(url)
                .setBodyParameter("id", id)
                .setBodyParameter("member_count", String.valueOf(member_count))
                .asString().setCallback(null);
    }
}
