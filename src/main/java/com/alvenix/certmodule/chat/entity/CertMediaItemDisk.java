/*
 * Stores one media attachment as a Realm object: its kind, url and pixel size, keyed by a media
 * id. The kind is kept as an int and converted through Kind by saveEnum and getEnum. toMap gives
 * the url and size map that a message embeds when it is written out. toString renders the object
 * as JSON, first copying it out of Realm when it is a managed proxy.
 */
package com.alvenix.certmodule.chat.entity;

import com.google.gson.Gson;

import io.realm.CertMediaItemDiskRealmProxy;
import io.realm.CertMediaItemDiskRealmProxyInterface;
import io.realm.Realm;
import io.realm.RealmModel;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmClass;
import io.realm.internal.RealmObjectProxy;

import java.util.HashMap;
import java.util.Map;

@RealmClass
public class CertMediaItemDisk implements RealmModel, CertMediaItemDiskRealmProxyInterface {
    @PrimaryKey
    public String mediaId;

    public int kind;
    public String url;
    public long width;
    public long height;

    /**
     * Realm's proxy subclass needs its object context injected at construction; a plain instance
     * skips this step.
     */
    public CertMediaItemDisk() {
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

    /**
     * Leaves out mediaId and kind, so only url, width and height reach the written map.
     */
    public Map<String, Object> toMap() {
        HashMap<String, Object> result = new HashMap<>();
        result.put("url", realmGet$url());
        result.put("width", realmGet$width());
        result.put("height", realmGet$height());
        return result;
    }

    @Override
    public String toString() {
        Gson gson= new Gson();

        // A managed proxy is detached with copyFromRealm so Gson reads plain field values; the
        // default Realm instance is closed again right after the copy.
        if(getClass()== CertMediaItemDiskRealmProxy.class) {
            Realm realm= Realm.getDefaultInstance();
            CertMediaItemDisk mediaDisk= realm.copyFromRealm(this);
            realm.close();

            return gson.toJson(mediaDisk);
        } else {
            return gson.toJson(this);
        }
    }

    @Override
    public long realmGet$height() {
        return height;
    }

    @Override
    public int realmGet$kind() {
        return kind;
    }

    @Override
    public String realmGet$mediaId() {
        return mediaId;
    }

    @Override
    public String realmGet$url() {
        return url;
    }

    @Override
    public long realmGet$width() {
        return width;
    }

    @Override
    public void realmSet$height(long height) {
        this.height = height;
    }

    @Override
    public void realmSet$kind(int kind) {
        this.kind = kind;
    }

    @Override
    public void realmSet$mediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    @Override
    public void realmSet$url(String url) {
        this.url = url;
    }

    @Override
    public void realmSet$width(long width) {
        this.width = width;
    }
}
