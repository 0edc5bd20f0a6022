/*
 * Holds one chat message read from a Firebase database snapshot and exposes it to the ChatKit
 * message list through IMessage. fromDataSnapshot fills the fields from the snapshot and copies in
 * its key as the id. init must then be called to turn the stored millisecond date into createdAt
 * and to resolve the author. When the author's user is not at hand, a placeholder user is set, and
 * userLoadingHandler can later swap in the loaded user and notify the registered callback.
 */
package com.alvenix.certmodule.entity.chat;

import android.os.Handler;
import android.os.Message;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.Exclude;
import com.alvenix.certmodule.CertModuleApplication;
import com.alvenix.certmodule.entity.CSUser;
import com.alvenix.certmodule.utils.CertLog;
import com.stfalcon.chatkit.commons.models.IMessage;
import com.stfalcon.chatkit.commons.models.IUser;
import com.stfalcon.chatkit.commons.models.MessageContentType;

import java.util.Date;

public class ChatMessage implements IMessage, MessageContentType {
    public int message_type;

    public Object adData;

    public boolean has_image;

    public int image_width;

    public int image_height;

    public String id;

    public String author_Id;

    public String content;

    public long date;

    public CSUser user;

    public Date createdAt;

    private ChatMessageCallback chatMessageCallback;

    /**
     * Receives the loaded user as msg.obj and then calls chatMessageCallback, so init or
     * setChatMessageCallback must have set a callback before any message reaches this handler.
     */
    @Exclude
    private Handler userLoadingHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            user = (CSUser)msg.obj;
            chatMessageCallback.chatMessageLoadingComplete();
        }
    };

    public static ChatMessage fromDataSnapshot(DataSnapshot dataSnapshot) {
        ChatMessage chatMessage = dataSnapshot.getValue(ChatMessage.class);
        chatMessage.id = dataSnapshot.getKey();
        return chatMessage;
    }

    public ChatMessage init(ChatMessageCallback chatMessageCallback){
        this.chatMessageCallback = chatMessageCallback;
        createdAt = new Date(date);

        CertLog.d(author_Id);
        CertLog.d(id);
        CertLog.d(content);

        if(CSUser.isMe(author_Id))
            user = CSUser.me();
        else{
            // When this lookup returns null, an empty user carrying only the author id is used so
            // getUser still returns an object; the handler passed in can replace it later.
            user = CertModuleApplication.getInstance().getUser(author_Id, userLoadingHandler);
            if(user == null)
                user = CSUser.emptyUser(author_Id);
        }

        return this;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getText() {
        return content;
    }

    @Override
    public IUser getUser() {
        return user;
    }

    @Override
    public Date getCreatedAt() {
        return createdAt;
    }

    public void setChatMessageCallback(ChatMessageCallback chatMessageCallback) {
        this.chatMessageCallback = chatMessageCallback;
    }

    public interface ChatMessageCallback {
        void chatMessageLoadingComplete();
    }
}
