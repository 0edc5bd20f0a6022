/*
 * Holds a study group as a Realm object, with its owner, members, online users, messages and
 * media, plus unread and access bookkeeping. Instances come from two sources: a Gson-parsed server
 * JSON element, used by the list adapter, and a Firebase snapshot. Both paths set the created date
 * by hand from epoch milliseconds. In the other direction, toMapForFirebase builds the fields
 * written to Firebase, toJson gives a short summary, and toString renders the whole object,
 * detaching it from Realm first when it is managed.
 */
package com.alvenix.certmodule.chat.entity;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.Exclude;
import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.alvenix.certmodule.entity.CSUser;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmModel;
import io.realm.StudyGroupRealmProxy;
import io.realm.StudyGroupRealmProxyInterface;
import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmClass;
import io.realm.internal.RealmObjectProxy;

import java.lang.reflect.Type;
import java.util.Date;
import java.util.HashMap;

@RealmClass
public class StudyGroup implements RealmModel, StudyGroupRealmProxyInterface {

    @PrimaryKey
    public String id;

    public String bg_image;
    public String desc;

    /**
     * Firebase's mapper skips this field, so both factory methods set it from the raw created
     * value.
     */
    @Exclude
    public Date created;

    public String event_code;
    /**
     * host_id and member_count are not persisted by Realm, so they are lost when the group is read
     * back from the database.
     */
    @Ignore
    public String host_id;
    @Ignore
    public int member_count;
    public String title;

    public CSUser owner;

    public RealmList<CSUser> members;
    public RealmList<CSUser> onlines;

    public RealmList<CertMessageDisk> messages;
    public RealmList<CertMediaItemDisk> medias;

    public int unreadCount;

    public Date lastAccessDate;
    public Date lastActionDate;

    public StudyGroup() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public static StudyGroup initFromJsonElement(JsonElement element) {
        // "created" arrives as epoch millis and is set separately below
        Gson gson= new GsonBuilder()
                .addDeserializationExclusionStrategy(new ExclusionStrategy() {
                    @Override
                    public boolean shouldSkipField(FieldAttributes f) {
                        // Matching is case-insensitive and by substring, so any field with created
                        // anywhere in its name is skipped. The element must still hold created,
                        // since it is read with getAsLong right after parsing.
                        return (f.getName().toLowerCase().contains("created"));
                    }

                    @Override
                    public boolean shouldSkipClass(Class<?> clazz) {
                        return false;
                    }
                })
                .create();
        StudyGroup entity= gson.fromJson(element.toString(), StudyGroup.class);

        // For example, a created value of 60000 becomes a Date one minute after the epoch.
        long created= element.getAsJsonObject().get("created").getAsLong();
        entity.realmSet$created(new Date(created));

        return entity;

    }

    public static StudyGroup initFromDataSnapshot(DataSnapshot dataSnapShot) {
        // Firebase maps matching child keys onto fields; the snapshot key becomes the id, and
        // created is read separately as a Long, since the mapper skips it.
        StudyGroup result=  dataSnapShot.getValue(StudyGroup.class);

        result.realmSet$id(dataSnapShot.getKey());

        long lDate = (Long) dataSnapShot.child("created").getValue();
        result.realmSet$created(new Date(lDate));

        result.host_id = (String) dataSnapShot.child("host_id").getValue();

        return result;
    }

    @Exclude
    public HashMap toMapForFirebase(long lDate) {
        HashMap<String, Object> result= new HashMap<>();
        result.put("bg_image", realmGet$bg_image());
        result.put("desc", realmGet$desc());
        result.put("created", lDate);
        result.put("event_code", realmGet$event_code());
        result.put("host_id", realmGet$owner().realmGet$uid());
        result.put("member_count", 0);
        result.put("title", realmGet$title());

        return result;
    }

    @Exclude
    @Override
    public String toString() {
        GsonBuilder builder= new GsonBuilder();
        // CSUser values are embedded by parsing their own toString output back into a JSON tree,
        // so their shape follows CSUser.toString rather than Gson's field reflection.
        builder.registerTypeAdapter(CSUser.class, new JsonSerializer<CSUser>() {
            @Override
            public JsonElement serialize(CSUser src, Type typeOfSrc, JsonSerializationContext context) {
                return new Gson().fromJson(src.toString(), JsonElement.class);
            }
        });

        Gson gson= builder.create();

        // A managed proxy is copied out of the default Realm, which is closed at once, before the
        // plain copy is serialized.
        if(getClass()== StudyGroupRealmProxy.class) {
            Realm realm= Realm.getDefaultInstance();
            StudyGroup group= realm.copyFromRealm(this);
            realm.close();

            return gson.toJson(group);
        } else {

            return gson.toJson(this);
        }
    }

    @Exclude
    public JsonObject toJson() {
        JsonObject result= new JsonObject();

        result.addProperty("id", this.realmGet$id());
        result.addProperty("title", this.realmGet$title());
        result.addProperty("desc", this.realmGet$desc());

        return result;
    }

    @Override
    public String realmGet$bg_image() {
        return bg_image;
    }

    @Override
    public Date realmGet$created() {
        return created;
    }

    @Override
    public String realmGet$desc() {
        return desc;
    }

    @Override
    public String realmGet$event_code() {
        return event_code;
    }

    @Override
    public String realmGet$id() {
        return id;
    }

    @Override
    public Date realmGet$lastAccessDate() {
        return lastAccessDate;
    }

    @Override
    public Date realmGet$lastActionDate() {
        return lastActionDate;
    }

    @Override
    public RealmList<CertMediaItemDisk> realmGet$medias() {
        return medias;
    }

    @Override
    public RealmList<CSUser> realmGet$members() {
        return members;
    }

    @Override
    public RealmList<CertMessageDisk> realmGet$messages() {
        return messages;
    }

    @Override
    public RealmList<CSUser> realmGet$onlines() {
        return onlines;
    }

    @Override
    public CSUser realmGet$owner() {
        return owner;
    }

    @Override
    public String realmGet$title() {
        return title;
    }

    @Override
    public int realmGet$unreadCount() {
        return unreadCount;
    }

    @Override
    public void realmSet$bg_image(String bg_image) {
        this.bg_image = bg_image;
    }

    @Override
    public void realmSet$created(Date created) {
        this.created = created;
    }

    @Override
    public void realmSet$desc(String desc) {
        this.desc = desc;
    }

    @Override
    public void realmSet$event_code(String event_code) {
        this.event_code = event_code;
    }

    @Override
    public void realmSet$id(String id) {
        this.id = id;
    }

    @Override
    public void realmSet$lastAccessDate(Date lastAccessDate) {
        this.lastAccessDate = lastAccessDate;
    }

    @Override
    public void realmSet$lastActionDate(Date lastActionDate) {
        this.lastActionDate = lastActionDate;
    }

    @Override
    public void realmSet$medias(RealmList medias) {
        this.medias = medias;
    }

    @Override
    public void realmSet$members(RealmList members) {
        this.members = members;
    }

    @Override
    public void realmSet$messages(RealmList messages) {
        this.messages = messages;
    }

    @Override
    public void realmSet$onlines(RealmList onlines) {
        this.onlines = onlines;
    }

    @Override
    public void realmSet$owner(CSUser owner) {
        this.owner = owner;
    }

    @Override
    public void realmSet$title(String title) {
        this.title = title;
    }

    @Override
    public void realmSet$unreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }
}
