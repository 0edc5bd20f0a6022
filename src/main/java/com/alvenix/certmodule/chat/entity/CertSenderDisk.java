/*
 * Describes a chat participant for ChatKit's IUser, keyed by id and stored in Realm with a display
 * name; the online flag is kept only in memory. initFromDataSnapshot fills the id and online flag
 * from a Firebase node, while getUser makes a placeholder with an empty name.
 */
package com.alvenix.certmodule.chat.entity;

import com.google.firebase.database.DataSnapshot;
import com.stfalcon.chatkit.commons.models.IUser;

import io.realm.CertSenderDiskRealmProxyInterface;
import io.realm.RealmModel;
import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmClass;
import io.realm.internal.RealmObjectProxy;

@RealmClass
public class CertSenderDisk implements RealmModel, IUser, CertSenderDiskRealmProxyInterface {
    @PrimaryKey
    public String id;

    @Ignore
    public boolean online;

    public String displayName;

    public CertSenderDisk() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public static CertSenderDisk initFromDataSnapshot(DataSnapshot dataSnapshot) {
        CertSenderDisk result=  new CertSenderDisk();
        result.realmSet$id(dataSnapshot.getKey());
        // Goes through String.valueOf, so a missing child becomes the text null and parses as
        // false, as does any value other than true, ignoring case. displayName is not set here, so
        // getName returns null for these senders.
        result.online= Boolean.parseBoolean(String.valueOf(dataSnapshot.child("online").getValue()));

        return result;
    }

    @Override
    public String getId() {
        return realmGet$id();
    }

    @Override
    public String getName() {
        return realmGet$displayName();
    }

    public static CertSenderDisk getUser(String uid) {
        CertSenderDisk senderDisk= new CertSenderDisk();
        senderDisk.realmSet$id(uid);
        // The empty name keeps getName from returning null for a sender built by id alone.
        senderDisk.realmSet$displayName("");

        return senderDisk;
    }

    @Override
    public String getAvatar() {
        // Every sender gets the same fixed avatar url, whatever its id.
        return "https://static.makeuseof.com/wp-content/uploads/2015/11/perfect-profile-picture-all-about-face.jpg";
    }

    @Override
    public String realmGet$displayName() {
        return displayName;
    }

    @Override
    public String realmGet$id() {
        return id;
    }

    @Override
    public void realmSet$displayName(String displayName) {
        this.displayName = displayName;
    }

    @Override
    public void realmSet$id(String id) {
        this.id = id;
    }
}
