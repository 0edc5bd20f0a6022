// Written for the Realm stand-in (stubs/io/realm): the accessor interface the Realm 3.x/4.x
// annotation processor generated for StudyGroup, a realmGet$/realmSet$ pair per persisted field.
// com.alvenix.certmodule.chat.entity.StudyGroup implements it over its plain fields.
package io.realm;

import com.alvenix.certmodule.chat.entity.CertMediaItemDisk;
import com.alvenix.certmodule.chat.entity.CertMessageDisk;
import com.alvenix.certmodule.entity.CSUser;

import java.util.Date;

/**
 * owner is a single CSUser link. members, onlines, messages and medias are RealmList links to
 * CSUser, CertMessageDisk and CertMediaItemDisk, whose own accessor interfaces sit alongside this
 * one.
 */
public interface StudyGroupRealmProxyInterface {
    String realmGet$id();
    void realmSet$id(String value);

    String realmGet$bg_image();
    void realmSet$bg_image(String value);

    String realmGet$desc();
    void realmSet$desc(String value);

    Date realmGet$created();
    void realmSet$created(Date value);

    String realmGet$event_code();
    void realmSet$event_code(String value);

    String realmGet$title();
    void realmSet$title(String value);

    CSUser realmGet$owner();
    void realmSet$owner(CSUser value);

    RealmList<CSUser> realmGet$members();
    void realmSet$members(RealmList<CSUser> value);

    RealmList<CSUser> realmGet$onlines();
    void realmSet$onlines(RealmList<CSUser> value);

    /**
     * Each CertMessageDisk also keeps its own studyGroupId string, so a message can name its group
     * without this list.
     */
    RealmList<CertMessageDisk> realmGet$messages();
    void realmSet$messages(RealmList<CertMessageDisk> value);

    RealmList<CertMediaItemDisk> realmGet$medias();
    void realmSet$medias(RealmList<CertMediaItemDisk> value);

    /**
     * unreadCount and the Date fields created, lastAccessDate and lastActionDate are plain stored
     * values, not links to other objects.
     */
    int realmGet$unreadCount();
    void realmSet$unreadCount(int value);

    Date realmGet$lastAccessDate();
    void realmSet$lastAccessDate(Date value);

    Date realmGet$lastActionDate();
    void realmSet$lastActionDate(Date value);
}
