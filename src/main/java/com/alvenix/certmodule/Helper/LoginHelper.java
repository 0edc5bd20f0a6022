/*
 * Fetches social-login profiles and completes sign-in, reporting each outcome to the caller only
 * as a Message on an Android Handler. getKakaoProfile and getNaverProfile read an access token
 * saved in Preferences, call the provider's profile API and send a serialized CSUser.
 * getCustomToken exchanges a social id for a token string from the app's server. loginToFireBase
 * waits on a Firebase auth task, fills in the user and creates its database record when absent.
 * All requests go through Ion, so results arrive asynchronously in callbacks.
 */
package com.alvenix.certmodule.Helper;

import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.UserInfo;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.alvenix.certmodule.CertModuleApplication;
import com.alvenix.certmodule.activity.login.LoginActivity;
import com.alvenix.certmodule.entity.CSUser;
import com.alvenix.certmodule.utils.CertLog;
import com.alvenix.certmodule.utils.Preferences;

import java.util.HashMap;

public class LoginHelper {
    /**
     * Captured once, when the class is first loaded, so CertModuleApplication must already have
     * its instance by then; every method here uses it as the request context.
     */
    public static CertModuleApplication application = CertModuleApplication.getInstance();

    public static void getKakaoProfile(Handler handler){
        final String token = "Bearer " + Preferences.getKakaoToken(application);
        // Obtained before any request, so every nested callback below fills and sends this same
        // instance, at most once on each path.
        final Message message = handler.obtainMessage();

        Ion.with(application)
            .load("https://kapi.kakao.com/v1/user/me")
            .addHeader("Authorization", token)
            .asJsonObject()
            .setCallback(new FutureCallback<JsonObject>() {
                @Override
                public void onCompleted(Exception e, JsonObject result) {
                    // A failed first request sends what 0 with no obj. Successes also carry what
                    // 0, but with the user text in obj, so the handler must tell them apart by
                    // obj.
                    if(e == null){
                        final CSUser user = new CSUser();

                        // Only sns_type is always set; any field missing from the response stays
                        // unset.
                        user.realmSet$sns_type(CSUser.SNS_TYPE.ko.name());

                        if(result.has("kaccount_email"))
                            user.realmSet$email((result.get("kaccount_email").getAsString()));

                        if(result.has("id"))
                            user.realmSet$uid(result.get("id").getAsString());

                        if(result.has("properties")){
                            if(result.get("properties").getAsJsonObject().has("nickname")){
                                // getAsString throws UnsupportedOperationException on a JSON null
                                // or a non-primitive value. These catches leave nick, profile_pic
                                // or profile_thumb unset instead of aborting the callback.
                                try{
                                    user.realmSet$nick(result.get("properties").getAsJsonObject().get("nickname").getAsString());
                                }catch(NullPointerException ne){
                                } catch(UnsupportedOperationException ue){
                                }
                            }

                            if(result.get("properties").getAsJsonObject().has("profile_image")){
                                try{
                                    user.realmSet$profile_pic(result.get("properties").getAsJsonObject().get("profile_image").getAsString());
                                }catch(NullPointerException ne){
                                } catch(UnsupportedOperationException ue){
                                }
                            }

                            if(result.get("properties").getAsJsonObject().has("thumbnail_image")){
                                try{
                                    user.realmSet$profile_thumb(result.get("properties").getAsJsonObject().get("thumbnail_image").getAsString());
                                }catch(NullPointerException ne){

                                } catch(UnsupportedOperationException ue){

                                }
                            }

                        }

                        // A second request checks whether the account uses the story service. If
                        // this request fails, the user built so far is sent as is.
                        String url = "https://kapi.kakao.com/v1/api/story/isstoryuser";
                        Ion.with(application)
                                .load(url)
                                .addHeader("Authorization", token)
                                .asJsonObject()
                                .setCallback(new FutureCallback<JsonObject>() {
                                    @Override
                                    public void onCompleted(Exception e, JsonObject result) {
                                        if(e==null){
                                            // Only a story user gets a third request, for the
                                            // story profile; otherwise the user is sent now.
                                            if(result.get("isStoryUser").getAsBoolean()){
                                                Ion.with(application)
                                                    .load("https://kapi.kakao.com/v1/api/story/profile")
                                                    .addHeader("Authorization", token)
                                                    .asJsonObject()
                                                    .setCallback(new FutureCallback<JsonObject>() {
                                                        @Override
                                                        public void onCompleted(Exception e, JsonObject result) {
                                                            CertLog.d(result + "");
                                                            // An error or a missing bgImageURL leaves
                                                            // background_pic unset, but the user is still sent.
                                                            if(e == null && result.has("bgImageURL")){
                                                                user.realmSet$background_pic(result.get("bgImageURL").getAsString());
                                                            }
                                                            message.obj = user.toString();
                                                            handler.sendMessage(message);
                                                        }
                                                    });
                                            }else{
                                                message.obj = user.toString();
                                                handler.sendMessage(message);
                                            }
                                        }else{
                                            message.obj = user.toString();
                                            handler.sendMessage(message);
                                        }
                                    }
                                });
                    }else{
                        handler.sendEmptyMessage(0);
                    }
                }
            });
    }

    public static void getNaverProfile(Handler handler){
        // The caller must have saved the token in Preferences beforehand; it goes out as a Bearer
        // header.
        String token = "Bearer " + Preferences.getNaverToken(application);
        Ion.with(application)
            .load("https://openapi.naver.com/v1/nid/me")
            .addHeader("Authorization", token)
            .asJsonObject()
            .setCallback(new FutureCallback<JsonObject>() {
                @Override
                public void onCompleted(Exception e, JsonObject result) {
                    Message message = handler.obtainMessage();
                    // Only the nested response object is read. A failed call, or a body without
                    // response, gives what 0.
                    if(e == null && result.has("response")){
                        CSUser user = new CSUser();
                        user.realmSet$sns_type(CSUser.SNS_TYPE.nv.name());
                        JsonObject response = result.getAsJsonObject("response");

                        if(response.has("email"))
                            user.realmSet$email(response.get("email").getAsString());

                        if(response.has("nickname"))
                            user.realmSet$nick(response.get("nickname").getAsString());

                        if(response.has("profile_image"))
                            user.realmSet$profile_pic(response.get("profile_image").getAsString());

                        if(response.has("id"))
                            user.realmSet$uid(response.get("id").getAsString());


                        // A profile without an id counts as a failure, so this method never passes
                        // on a user with a null uid.
                        if (user.realmGet$uid() != null ){
                            message.obj = user.toString();
                            handler.sendMessage(message);
                        }else{
                            handler.sendEmptyMessage(0);
                        }
                    }else{
                        handler.sendEmptyMessage(0);
                    }
                }
            });
    }

    public static void getCustomToken(final String user_uid, final Handler handler){
        // The body is {"sns_id": user_uid}. The server's reply is passed on as raw text, not
        // parsed.
        JsonObject body = new JsonObject();
        body.addProperty("sns_id", user_uid);
        Ion.with(application)
            .load(UrlHelper.customToken())
            .setJsonObjectBody(body)
            .asString()
            .setCallback(new FutureCallback<String>() {
                @Override
                public void onCompleted(Exception e, String result) {
                    // On success obj holds the response text and what stays 0; on failure obj is
                    // null.
                    if(e==null){
                        Message message = handler.obtainMessage();
                        message.obj = result;
                        handler.sendMessage(message);
                    }else{
                        handler.sendEmptyMessage(0);
                    }
                }
            });
    }

    public static void loginToFireBase(final CSUser user, Task<AuthResult> task, final Handler handler){
        final Message message = handler.obtainMessage();
        // Replaces any fcm_keys the user carried with one entry: this device's current token
        // mapped to true. If the token is null, the HashMap stores a null key.
        user.fcm_keys = new HashMap<>();
        user.fcm_keys.put(FirebaseInstanceId.getInstance().getToken(), true);
        // A Task runs a listener added after it has finished, so the caller may pass the task at
        // any stage.
        task.addOnCompleteListener(new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(@NonNull Task<AuthResult> task) {
                if(task.isSuccessful()){
                    // For sns_type ff the profile comes from the signed-in account. The uid and
                    // email come from the Firebase user, and the name, nick and photo from its
                    // facebook.com provider entry, overwriting what the caller set.
                    if(user.realmGet$sns_type().equals(CSUser.SNS_TYPE.ff.name())){
                        FirebaseUser firebaseUser = task.getResult().getUser();
                        for(UserInfo userInfo : firebaseUser.getProviderData()){
                            if(userInfo.getProviderId().contains("facebook.com")){
                                String displayName = userInfo.getDisplayName();
                                Uri fbProfileUri = userInfo.getPhotoUrl();
                                user.realmSet$uid(firebaseUser.getUid());
                                user.realmSet$name(displayName);
                                user.realmSet$nick(displayName);
                                user.realmSet$email(firebaseUser.getEmail());
                                // A provider without a photo stores null rather than the text
                                // "null".
                                user.realmSet$profile_pic(fbProfileUri == null ? null : fbProfileUri.toString());
                            }
                        }
                    }else if(user.realmGet$sns_type().equals(CSUser.SNS_TYPE.ko.name()) || user.realmGet$sns_type().equals(CSUser.SNS_TYPE.nv.name())){
                        FirebaseUser firebaseUser = task.getResult().getUser();
                        // For ko and nv, the email from the provider profile is copied onto the
                        // Firebase account. A failure is only logged and does not stop the login.
                        firebaseUser.updateEmail(user.realmGet$email())
                                .addOnFailureListener(new OnFailureListener() {
                                    @Override
                                    public void onFailure(@NonNull Exception e) {
                                        CertLog.d(e+"");
                                    }
                                });
                    }

                    // Runs after the branches above so that ff users already carry their Firebase
                    // uid. The user node is read once, not watched for changes.
                    DBHelper.user(user.realmGet$uid()).addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                            // The record is written only when none exists. An existing record is
                            // left as stored, so profile data from this login is not saved there.
                            if (!dataSnapshot.exists()) {
                                DBHelper.user(user.realmGet$uid()).setValue(user.toMap())
                                        .addOnCompleteListener(new OnCompleteListener<Void>() {
                                            @Override
                                            public void onComplete(@NonNull Task<Void> task) {
                                                // SUCCESS is sent once the write completes; the
                                                // write task's outcome is not checked.
                                                message.what = LoginActivity.SUCCESS;
                                                handler.sendMessage(message);
                                            }
                                        });
                            }else{
                                message.what = LoginActivity.SUCCESS;
                                handler.sendMessage(message);
                            }
                        }

                        @Override
                        public void onCancelled(@NonNull DatabaseError databaseError) {
                            // The sign-in is undone before FAIL is reported, so a login that could
                            // not read the database leaves no signed-in Firebase user.
                            FirebaseAuth.getInstance().signOut();

                            message.what = LoginActivity.FAIL;
                            handler.sendMessage(message);
                        }
                    });
                }else{
                    // On an auth failure, what is FAIL and obj carries the task's exception for
                    // the caller to show or log.
                    message.what = LoginActivity.FAIL;
                    message.obj = task.getException();
                    handler.sendMessage(message);
                }
            }
        });
    }
}
