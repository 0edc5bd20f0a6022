/*
 * Represents one chat message stored in Realm and shown through ChatKit's message and image
 * content interfaces. Incoming messages are built by initFromDataSnapshot, which waits for the
 * sender's CSUser to load, maps the Firebase fields onto a new instance and hands it to a
 * listener. Outgoing messages go through toMap, which produces the fields written back. The kind
 * is stored as an int, read through Kind, and isAlertMessage uses it to pick out system-style
 * messages.
 */
package com.alvenix.certmodule.chat.entity;

import androidx.annotation.Nullable;

import com.facebook.ads.NativeBannerAd;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.Exclude;
import com.google.firebase.database.ServerValue;
import com.google.gson.Gson;
import com.alvenix.certmodule.Helper.RealmHelper;
import com.alvenix.certmodule.entity.CSUser;
import com.alvenix.certmodule.entity.Question;
import com.stfalcon.chatkit.commons.models.IMessage;
import com.stfalcon.chatkit.commons.models.IUser;
import com.stfalcon.chatkit.commons.models.MessageContentType;

import io.realm.CertMessageDiskRealmProxy;
import io.realm.CertMessageDiskRealmProxyInterface;
import io.realm.Realm;
import io.realm.RealmModel;
import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmClass;
import io.realm.internal.RealmObjectProxy;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

@RealmClass
public class CertMessageDisk implements RealmModel, IMessage, MessageContentType, MessageContentType.Image,
        CertMessageDiskRealmProxyInterface {
    @PrimaryKey
    public String messageId;

    public int kind;
    public String content;
    public Date sentDate;
    public String studyGroupId;
    /**
     * Filled only for question messages in initFromDataSnapshot; toMap writes it under data when
     * present.
     */
    public CertMediaItemDisk mediaItem;
    public Question question;
    public CSUser sender;

    @Ignore
    public boolean isNextMessageSameSender;
    @Ignore
    public boolean isPriviousMessageSameSender;
    @Ignore
    public NativeBannerAd nativeAd;

    public CertMessageDisk() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public void saveEnum(Kind kind){
        realmSet$kind(kind.getValue());
    }

    public Kind getEnum(){
        return Kind.get(realmGet$kind());
    }

    public interface OnLoadCompleteListener {
        void onLoaded(CertMessageDisk message);
    }

    /**
     * The listener is called only when the snapshot has an author_Id, and only after
     * CSUser.getUser reports the user, so it runs later; it is never called when the id is
     * missing.
     */
    public static void initFromDataSnapshot(DataSnapshot dataSnapshot, OnLoadCompleteListener listener) {
        String author = (String) dataSnapshot.child("author_Id").getValue();

        if(author!=null) {
            CSUser.getUser(author, new CSUser.UserLoadListener() {
                @Override
                public void onLoaded(CSUser user) {
                    // Firebase maps matching child keys onto the public fields; the id, group id,
                    // date and sender are then set by hand.
                    CertMessageDisk result=  dataSnapshot.getValue(CertMessageDisk.class);

                    result.realmSet$messageId(dataSnapshot.getKey());
                    // The key of the message's parent node is taken as its group id.
                    result.realmSet$studyGroupId(dataSnapshot.getRef().getParent().getKey());

                    // The date child holds epoch milliseconds as a Long; for example, 1000 becomes
                    // a Date one second after the epoch.
                    long lDate = (Long) dataSnapshot.child("date").getValue();

                    result.realmSet$sentDate(new Date(lDate));
                    result.realmSet$sender(user);

                    // Question messages also carry an image under data and a question index; the
                    // media item reuses the message id as its own key and the message kind as its
                    // kind.
                    if(result.realmGet$kind() == Kind.question.getValue()) {
                        DataSnapshot mediaItem= dataSnapshot.child("data");

                        CertMediaItemDisk mediaItemDisk= new CertMediaItemDisk();
                        mediaItemDisk.realmSet$mediaId(result.realmGet$messageId());
                        mediaItemDisk.realmSet$kind(result.realmGet$kind());
                        mediaItemDisk.realmSet$url((String) mediaItem.child("url").getValue());
                        mediaItemDisk.realmSet$width((Long) mediaItem.child("width").getValue());
                        mediaItemDisk.realmSet$height((Long) mediaItem.child("height").getValue());

                        result.realmSet$mediaItem(mediaItemDisk);

                        Long idx= (Long) dataSnapshot.child("question_idx").getValue();

                        // The question itself is resolved from the index by RealmHelper rather
                        // than read from the snapshot.
                        Question question= RealmHelper.getQuestion(idx);
                        result.realmSet$question(question);
                    }

                    listener.onLoaded(result);

                }
            }) ;
        }
    }

    /**
     * Builds the map written for a new message. The date is the server timestamp placeholder, so
     * the server, not the device, sets the time. The sender must be set, because its uid is read.
     */
    @Exclude
    public Map<String, Object> toMap() {
        HashMap<String, Object> result= new HashMap<>();
        result.put("author_Id", realmGet$sender().realmGet$uid());
        result.put("content", realmGet$content());
        result.put("kind", realmGet$kind());
        result.put("date", ServerValue.TIMESTAMP);
        if(realmGet$mediaItem() != null) {
            result.put("data", realmGet$mediaItem().toMap());
        }

        return result;
    }

    @Override
    public String getId() {
        return realmGet$messageId();
    }

    @Override
    public String getText() {
        return realmGet$content();
    }

    @Override
    public IUser getUser() {
        return realmGet$sender();
    }

    @Override
    public Date getCreatedAt() {
        return realmGet$sentDate();
    }

    @Exclude
    public boolean isAlertMessage() {
        // Only entered, left and bookmark count; other kinds, including leftChangeOwner, are
        // treated as ordinary messages.
        return realmGet$kind() == Kind.entered.getValue() ||
                realmGet$kind() == Kind.left .getValue() ||
                realmGet$kind() == Kind.bookmark.getValue();
    }

    @Nullable
    @Override
    public String getImageUrl() {
        // Always returns null, so ChatKit gets no image url for any message.
        return null;
    }

    @Override
    public String toString() {
        Gson gson= new Gson();

        // A managed proxy is copied out of the default Realm, which is then closed, before Gson
        // reads the plain copy.
        if(getClass()== CertMessageDiskRealmProxy.class) {
            Realm realm= Realm.getDefaultInstance();
            CertMessageDisk messageDisk= realm.copyFromRealm(this);
            realm.close();

            return gson.toJson(messageDisk);
        } else {

            return gson.toJson(this);
        }
    }

    @Override
    public String realmGet$content() {
        return content;
    }

    @Override
    public int realmGet$kind() {
        return kind;
    }

    @Override
    public CertMediaItemDisk realmGet$mediaItem() {
        return mediaItem;
    }

    @Override
    public String realmGet$messageId() {
        return messageId;
    }

    @Override
    public Question realmGet$question() {
        return question;
    }

    @Override
    public CSUser realmGet$sender() {
        return sender;
    }

    @Override
    public Date realmGet$sentDate() {
        return sentDate;
    }

    @Override
    public String realmGet$studyGroupId() {
        return studyGroupId;
    }

    @Override
    public void realmSet$content(String content) {
        this.content = content;
    }

    @Override
    public void realmSet$kind(int kind) {
        this.kind = kind;
    }

    @Override
    public void realmSet$mediaItem(CertMediaItemDisk mediaItem) {
        this.mediaItem = mediaItem;
    }

    @Override
    public void realmSet$messageId(String messageId) {
        this.messageId = messageId;
    }

    @Override
    public void realmSet$question(Question question) {
        this.question = question;
    }

    @Override
    public void realmSet$sender(CSUser sender) {
        this.sender = sender;
    }

    @Override
    public void realmSet$sentDate(Date sentDate) {
        this.sentDate = sentDate;
    }

    @Override
    public void realmSet$studyGroupId(String studyGroupId) {
        this.studyGroupId = studyGroupId;
    }
}
