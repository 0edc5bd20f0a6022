/*
 * Realm-stored group of exam events, keyed by code and queried by project and order.
 * getCertificationTotalGroup returns the order-0 group of the certification project and creates it
 * on first use with code "total" and an empty event list. Event.setEvent adds each new event to
 * this total group as well as to its own group. toString turns the group into JSON with Gson.
 */
package com.alvenix.certmodule.entity.event;

import com.google.gson.Gson;

import io.realm.CertGroupRealmProxy;
import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmModel;
import io.realm.annotations.Index;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmClass;

@RealmClass
public class CertGroup implements RealmModel {
    @PrimaryKey
    public String code;
    @Index
    public int order;
    @Index
    public String project;
    public String title;
    public String url;

    public RealmList<Event> events;

    public String getCode() {
        return code;
    }

    public int getOrder() {
        return order;
    }

    public String getProject() {
        return project;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public RealmList<Event> getEvents() {
        return events;
    }

    public static CertGroup getCertificationTotalGroup(Realm realm){
        //인증 프로젝트은 group이 하나밖에없이(전체) group을 가져오도록 통일함.
        CertGroup certGroup = realm.where(CertGroup.class).equalTo("order", 0).equalTo("project", "certification").findFirst();
        if(certGroup == null){
            // Creating the object needs a write transaction on the caller's realm, so this must be
            // called while no transaction is open; Event.setEvent calls it before opening its own.
            realm.beginTransaction();
            certGroup = realm.createObject(CertGroup.class, "total");
            certGroup.order = 0;
            certGroup.title = "전체";
            certGroup.project = "certification";
            certGroup.events = new RealmList<>();
            realm.commitTransaction();
        }
        return certGroup;
    }

    public String toString() {
        // A managed instance is the generated proxy subclass, so it is copied out of the default
        // realm into a plain object before Gson serializes it.
        if(getClass() == CertGroupRealmProxy.class){
            Realm realm = Realm.getDefaultInstance();
            CertGroup certGroup = realm.copyFromRealm(this);
            realm.close();
            return new Gson().toJson(certGroup);
        }else{
            return new Gson().toJson(this);
        }
    }
}
