/*
 * Wraps push-messaging work around a device token. An instance only holds the platform name and a
 * token and turns them into a two-entry map. getNotiStatus asks a remote endpoint whether this
 * device is subscribed to an event's chat topic and reports 1 or 0 through a Handler.
 * subscribeToTopic registers the device for a topic. The methods share no state.
 */
package com.alvenix.certmodule.Helper;

import android.os.Handler;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.alvenix.certmodule.CertModuleApplication;
import com.alvenix.certmodule.R;
import com.alvenix.certmodule.utils.CertLog;

import java.util.HashMap;
import java.util.Map;

public class FCMHelper {
    String os = "Android";
    String key;

    public FCMHelper(String key){
        this.key = key;
    }

    public Map<String, Object> toMap(){
        HashMap<String, Object> map = new HashMap<>();
        map.put("os", os);
        map.put("key", key);

        return map;
    }

    public static void getNotiStatus(String event_code, Handler handler){
        String fcmKey = FirebaseInstanceId.getInstance().getToken();
        // Without a token there is nothing to look up, so the handler gets no message at all in
        // this case.
        if(fcmKey == null)return;
        String url = UrlHelper.getNotificationInfo(fcmKey);
        CertModuleApplication application = CertModuleApplication.getInstance();
        Ion.with(application)
            .load(url)
            .addHeader("Authorization", application.getString(R.string.firebase_admin_key))
            .setJsonObjectBody(new JsonObject())
            .asJsonObject()
            .setCallback(new FutureCallback<JsonObject>() {
                @Override
                public void onCompleted(Exception e, JsonObject result) {
                    CertLog.d(result + "");
                    boolean status;
                    try{
                        // Walks rel, then topics, then chat_<event_code>; any missing level yields
                        // null, and the NullPointerException that follows becomes false. For
                        // example, event_code 7 counts as subscribed only when topics holds an
                        // object under chat_7.
                        status = result.get("rel").getAsJsonObject().get("topics").getAsJsonObject().get("chat_" + event_code).isJsonObject();
                    }catch(NullPointerException ne){
                        status = false;
                    }

                    // what is 1 when subscribed and 0 otherwise, including after a failed request,
                    // because a null result also ends in the catch above.
                    handler.sendEmptyMessage(status ? 1 : 0);
                }
            });
    }

    public static void subscribeToTopic(String event_code){
        FirebaseMessaging.getInstance().subscribeToTopic(event_code);
    }
}
