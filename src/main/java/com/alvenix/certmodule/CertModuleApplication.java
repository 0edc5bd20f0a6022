/*
 * Holds process-wide state for the app: the singleton instance and debug flag, the selected event
 * and subjects kept in Preferences and announced by broadcast, the signed-in user profile merged
 * with Firebase auth data, the event and subject catalogue maps and a static user cache. onCreate
 * stores the instance before starting the Kakao, Facebook and Firebase SDKs, because the Kakao
 * adapter reads its context back through that instance. The chosen Project (certification or gosi)
 * decides which prompt strings, title lookups and subject code prefix are used.
 */
package com.alvenix.certmodule;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDelegate;

import com.facebook.FacebookSdk;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.gson.JsonObject;
import com.kakao.auth.ApprovalType;
import com.kakao.auth.AuthType;
import com.kakao.auth.IApplicationConfig;
import com.kakao.auth.ISessionConfig;
import com.kakao.auth.KakaoAdapter;
import com.kakao.auth.KakaoSDK;
import com.alvenix.certmodule.Helper.AdHelper;
import com.alvenix.certmodule.Helper.DBHelper;
import com.alvenix.certmodule.entity.CSUser;
import com.alvenix.certmodule.entity.FalseData;
import com.alvenix.certmodule.entity.event.Event;
import com.alvenix.certmodule.entity.event.Subject;
import com.alvenix.certmodule.utils.CertLog;
import com.alvenix.certmodule.utils.Preferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class CertModuleApplication extends Application {


    /**
     * Null until onCreate runs, so getInstance returns null before then.
     */
    private static CertModuleApplication instance;
    /**
     * Set in onCreate from the manifest's debuggable flag.
     */
    public static boolean DEBUG;

    public static CertModuleApplication getInstance() {

        return instance;
    }

    /**
     * Broadcast action names; selectEvent sends EVENT_CHANGE_RECEIVER after saving the new code.
     */
    public static String EVENT_CHANGE_RECEIVER ="event_change_receiver";
    public static String LOADING_COMPLETE_RECEIVER ="loading_complete_receiver";
    public static String PROFILE_IMAGE_CHANGE_RECEIVER ="profile_image_change_receiver";

    /**
     * An empty stored code yields a prompt string chosen by project. Otherwise certification
     * titles come from Event.event, while gosi titles come from mapEventData, with
     * Event.setEventData(null) called first when the map is null. Example: a gosi project with
     * code "" returns select_gosi_event.
     */
    public String crrEventTitle() {
        String crr_code= Preferences.eventCode(CertModuleApplication.this);
        if (crr_code.equals("")) {
            if(isCertProject()) {
                return getString(R.string.select_event);
            }else{
                return getString(R.string.select_gosi_event);
            }
        } else {
            if(isCertProject()) {
                return Event.event(crr_code).getTitle();
            }else{
                if(mapEventData==null){
                    try {
                        Event.setEventData(null);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                CertLog.d(crr_code);
                return mapEventData.get(crr_code).getTitle();
            }
        }
    }

    public void selectEvent(String event_code){
        // The code is saved before the broadcast, so receivers that read Preferences see the new
        // value.
        Preferences.setEventCode(CertModuleApplication.this,event_code);
        CertLog.d(event_code);
        CertLog.d(Preferences.eventCode(CertModuleApplication.this));
        Intent intent =new Intent();
        intent.setAction(EVENT_CHANGE_RECEIVER);
        sendBroadcast(intent);
    }

    public void selectSubject(String event_code, ArrayList<String> subject_codes){
        // Subject codes are stored before selectEvent broadcasts, so receivers see both the event
        // and its subjects.
        Preferences.setSubjectCodes(CertModuleApplication.this,subject_codes);
        selectEvent(event_code);
    }

    public static boolean isDebuggable(Context ctx) {
        boolean debuggable = false;

        PackageManager pm = ctx.getPackageManager();
        try {
            ApplicationInfo appinfo = pm.getApplicationInfo(ctx.getPackageName(), 0);
            // Bitwise test of FLAG_DEBUGGABLE; if the package lookup fails, the result stays
            // false.
            debuggable = (0 != (appinfo.flags & ApplicationInfo.FLAG_DEBUGGABLE));
        } catch (PackageManager.NameNotFoundException e) {
            /*debuggable variable will remain false*/
            e.printStackTrace();
        }
        return debuggable;
    }

    /**
     * Static and keyed by uid; filled by addUserCache, with no removal in this class.
     */
    private static Map<String,CSUser> user_cache=new HashMap<>();
    private CSUser me;
    /**
     * Public catalogue maps; the getters below call Event.setEventData(null) when the matching
     * field is null.
     */
    public HashMap<String,Event> mapEventData;
    public HashMap<String,ArrayList<Event>> mapEventDataGroup;
    public HashMap<String,String> cacheData=new HashMap<>();
    private HashMap<String,Subject> mapSubjectData;
    public Map<String,Boolean> test_complete=new HashMap<>();

    /**
     * A null map throws NullPointerException on the first lookup; the catch then calls
     * Event.setEventData(null) and repeats the same lookup, and also repeats it after a
     * JSONException.
     */
    public Event getEvent(String event_code){
        try{
            return mapEventData.get(event_code);
        }catch (NullPointerException e){
            try {
                Event.setEventData(null);
                return mapEventData.get(event_code);
            } catch (JSONException e1) {
                e1.printStackTrace();
                return mapEventData.get(event_code);
            }
        }
    }

    /**
     * Keeps the profile in memory and in Preferences, so getMe can restore it after a restart.
     */
    public void setMe(CSUser me) {
        this.me = me;
        Preferences.setMe(this,this.me);
    }

    public CSUser getMe() {
        // With no Firebase user this returns null, whatever profile is cached.
        FirebaseUser user= FirebaseAuth.getInstance().getCurrentUser();
        if(user!=null){
            if(me==null){
                // The field is restored from Preferences only once; later calls reuse it.
                me= Preferences.getMe(this);
            }
            // Only missing fields are filled from the Firebase user, so values already stored are
            // never overwritten.
            if(me.realmGet$uid()==null){
                me.realmSet$uid(user.getUid());
            }
            if(me.realmGet$profile_pic()==null){
                try {
                    // getPhotoUrl may return null; the resulting exception is swallowed and
                    // profile_pic stays null.
                    me.realmSet$profile_pic(user.getPhotoUrl().toString());
                } catch (Exception e) {

                }
            }
            if(me.realmGet$nick()==null){
                me.realmSet$nick(user.getDisplayName());
            }
            if(me.realmGet$email()==null){
                me.realmSet$email(user.getEmail());
            }
            return me;
        }else{
            return null;
        }
    }

    /**
     * Clears both the field and the stored copy; the Firebase session is not touched here.
     */
    public void logout(){
        this.me=null;
        Preferences.setMe(this,null);
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }

    /**
     * Kakao session settings: every login type, no webview timer, secure mode off, individual
     * approval and saved form data.
     */
    private static class KakaoSDKAdapter extends KakaoAdapter {
        public ISessionConfig getSessionConfig() {
            return new ISessionConfig() {

                @Override
                public AuthType[] getAuthTypes() {
                    return new AuthType[] {AuthType.KAKAO_LOGIN_ALL};
                }

                @Override
                public boolean isUsingWebviewTimer() {
                    return false;
                }

                @Override
                public boolean isSecureMode() {
                    return false;
                }

                @Override
                public ApprovalType getApprovalType() {
                    return ApprovalType.INDIVIDUAL;
                }

                @Override
                public boolean isSaveFormData() {
                    return true;
                }

            };
        }

        public IApplicationConfig getApplicationConfig() {
            return new IApplicationConfig() {
                @Override
                public Context getApplicationContext() {
                    // getGlobalApplicationContext throws while instance is unset, so KakaoSDK.init
                    // must run after instance is assigned in onCreate.
                    return CertModuleApplication.getGlobalApplicationContext();
                }
            };
        }
    }

    public static CertModuleApplication getGlobalApplicationContext() {
        if(instance == null)
            throw new IllegalStateException("this application does not inherit com.kakao.GlobalApplication");
        return instance;
    }

    public enum Project{
        certification,gosi

    }

    private Project mProject;

    public void setProject(Project mProject) {
        this.mProject = mProject;
        // Certification uses the "subject_" prefix and gosi uses an empty one; the project is not
        // written back to Preferences here.
        FalseData.SUBJECT_CODE_PREFIX = isCertProject() ? "subject_" : "";
    }

    public Project getProject() {
        if(mProject==null) {
            // Read lazily from Preferences the first time.
            mProject= Preferences.getProject();
        }
        return mProject;
    }

    public boolean isCertProject() {
        // An unknown project counts as certification, so isGosiProject is true only for an
        // explicit gosi value.
        if(getProject()==null) {
            return true;
        }else if(getProject()== Project.certification) {
            return true;
        }else {
            return false;
        }
    }

    public boolean isGosiProject() {
        return !isCertProject();
    }

    public boolean isMain() {
        // Only these two package names count as main builds; this gates Kakao initialisation.
        if(getPackageName().equals("com.alvenix.certificationstudy")) {
            return true;
        }else if(getPackageName().equals("com.alvenix.gosistudy")) {
            return true;
        }else{
            return false;
        }
    }


    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first, because the SDKs started below may call getInstance or
        // getGlobalApplicationContext.
        instance = this;
        DEBUG = isDebuggable(this);
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

        AdHelper.setAd(this);
        CertLog.d(isMain()+"  "+getPackageName());
        if(isMain()) {
            CertLog.d("카카오 초기화");
            KakaoSDK.init(new KakaoSDKAdapter());
        }

        FacebookSdk.sdkInitialize(this);

        // Initialises Firebase only if no FirebaseApp exists yet for this context.
        if(FirebaseApp.getApps(this).isEmpty()) {
            FirebaseApp.initializeApp(this);
        }

        final FirebaseRemoteConfig mFirebaseRemoteConfig=FirebaseRemoteConfig.getInstance();
        // Cache lifetime in seconds passed to fetch; with developer mode built as false, the
        // switch to 0 below is never taken.
        long cacheExpiration = 3600;
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setDeveloperModeEnabled(false)
                .build();
        mFirebaseRemoteConfig.setConfigSettings(configSettings);
        // The XML defaults apply until a fetch succeeds and is activated.
        mFirebaseRemoteConfig.setDefaults(R.xml.remote_config_defaults);

        if (configSettings.isDeveloperModeEnabled()) {
            cacheExpiration = 0;
        }

        mFirebaseRemoteConfig.fetch(cacheExpiration).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                if (task.isSuccessful()) {
                    // Fetched values become active only on success; on failure the defaults or
                    // earlier values remain.
                    mFirebaseRemoteConfig.activateFetched();
                }
            }
        });
    }

    /**
     * JSON keyed by event code, each entry holding at least a "title" string.
     */
    private JsonObject test_data;

    public void setTest_data(JsonObject test_data) {
        this.test_data = test_data;
    }

    /**
     * Reads test_data[event_code]["title"], calling Event.setEventData(null) first when test_data
     * is null and ignoring a JSONException from it.
     */
    public String getTestTitle(String event_code){
        if(test_data==null){
            try {
                Event.setEventData(null);
            } catch (JSONException e) {
            }
        }
        return test_data.get(event_code).getAsJsonObject().get("title").getAsString();
    }

    public void setMapSubjectData(HashMap<String, Subject> mapSubjectData) {
        this.mapSubjectData = mapSubjectData;
    }

    public HashMap<String, Subject> getMapSubjectData() {
        if(mapSubjectData==null){
            try {
                Event.setEventData(null);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return mapSubjectData;
    }

    public HashMap<String, ArrayList<Event>> getMapEventDataGroup() {
        if(mapEventDataGroup==null){
            try {
                Event.setEventData(null);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return mapEventDataGroup;
    }

    /**
     * The maps and test_data are set to null, so the lazy getters reload the catalogue of the
     * current project on their next read.
     */
    public void clearEventData(){
        if(mapEventDataGroup!=null){
            mapEventDataGroup=null;
        }
        if(mapEventData!=null){
            mapEventData=null;
        }
        if(mapSubjectData!=null){
            mapSubjectData=null;
        }
        if(test_data!=null){
            test_data=null;
        }
    }

    /**
     * Serves the signed-in user and cached users at once, both returning the profile and posting
     * it on the handler. Any other uid starts a one-shot database read, returns null and posts the
     * profile later. onCancelled posts nothing, so the handler then gets no message. The single
     * Message is sent at most once per call.
     */
    public static CSUser getUser(String uid , final Handler handler){
        CertLog.d(uid);
        final Message msg=handler.obtainMessage();
        if(CertModuleApplication.getInstance().getMe()!=null&& uid.equals(CertModuleApplication.getInstance().getMe().realmGet$uid())){
            msg.obj= CertModuleApplication.getInstance().getMe();
            handler.sendMessage(msg);
            return CertModuleApplication.getInstance().getMe();
        }
        else if(user_cache.containsKey(uid)){
            msg.obj=user_cache.get(uid);
            handler.sendMessage(msg);
            return user_cache.get(uid);
        }else{
            Query q = DBHelper.user(uid);
            q.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    CSUser user = CSUser.userFromDataSnapshot(dataSnapshot);
                    msg.obj = user;
                    handler.sendMessage(msg);
                    // Caching after the send means a later call for this uid is answered from
                    // user_cache without a database read.
                    CertModuleApplication.addUserCache(user);
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });

            return null;
        }
    }

    public static void addUserCache(CSUser user){
        // Recreates the map if it is null; a profile with an existing uid replaces the earlier
        // entry.
        if(user_cache==null){
            user_cache=new HashMap<>();
        }
        user_cache.put(user.realmGet$uid(),user);
    }





}
