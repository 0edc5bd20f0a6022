/*
 * A user profile that lives both in a Realm cache keyed by uid and in a Firebase database node,
 * and also serves as the chat user model through IUser. getUser returns the cached copy while its
 * todayUpdate flag is true. Otherwise it fetches the node once, stores it in Realm and hands back
 * the copy read from the cache. Missing nodes become a placeholder user with a fixed nickname.
 * Image helpers prefer the thumbnail URL over the full picture, load it with Glide and fall back
 * to a round drawable built from the nick's initials.
 */
package com.alvenix.certmodule.entity;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.amulyakhare.textdrawable.TextDrawable;
import com.amulyakhare.textdrawable.util.ColorGenerator;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.Exclude;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alvenix.certmodule.CertModuleApplication;
import com.alvenix.certmodule.Helper.DBHelper;
import com.alvenix.certmodule.Helper.RealmHelper;
import com.alvenix.certmodule.R;
import com.alvenix.certmodule.activity.CertActivity;
import com.alvenix.certmodule.utils.CertLog;
import com.stfalcon.chatkit.commons.models.IUser;

import io.realm.CSUserRealmProxy;
import io.realm.CSUserRealmProxyInterface;
import io.realm.Realm;
import io.realm.RealmModel;
import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmClass;
import io.realm.internal.RealmObjectProxy;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The class implements the Realm proxy interface itself, so its realmGet$/realmSet$ accessors work
 * both on plain instances and on Realm-managed proxy subclasses, which override them.
 */
@RealmClass
public class CSUser implements RealmModel, IUser, CSUserRealmProxyInterface {

    /**
     * This is the Realm primary key. Firebase snapshot values do not carry it, so code that reads
     * a snapshot sets it from the snapshot key.
     */
    @PrimaryKey
    public String uid;


    public String email;
    public String gender;
    public String name;
    public String nick;
    public String profile_pic;
    public String profile_thumb;
    public String background_pic;
    public String background_thumb;
    public String sns_type;
    /**
     * getUser checks this flag: true lets the cached copy be returned without a network read. The
     * constructor sets it to true.
     */
    public boolean todayUpdate;

    @Ignore
    public Map<String, Boolean> fcm_keys;

    public enum SNS_TYPE {
        ff, ko, nv, no
    }

    /**
     * For a Realm proxy, the object context is injected before any accessor is used; todayUpdate
     * is then set through the accessor so that a proxy records the value too.
     */
    public CSUser() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        realmSet$todayUpdate(true);
    }

    /**
     * The uid is never set here, so getId returns null for this user.
     */
    public static CSUser testUser() {
        CSUser testUser = new CSUser();
        testUser.realmSet$email("tester@mail.example");
        testUser.realmSet$nick("자격증 마스터");
        testUser.realmSet$profile_thumb("https://storage.googleapis.com/example-bucket.appspot.com/users%2Fprofile%2Fthumb_example.jpg?GoogleAccessId=SERVICE_ACCOUNT_PLACEHOLDER&Expires=16730323200&Signature=SIGNATURE_PLACEHOLDER");
        return testUser;
    }

    public interface UserLoadListener {
        void onLoaded(CSUser user);
    }

    /**
     * The callback fires synchronously on a fresh cache hit, or later from the Firebase listener.
     * The two conditions are exact opposites, so each call takes exactly one path. If the read is
     * cancelled, the callback is not called.
     */
    public static void getUser(final String uid, final UserLoadListener callback) {
        CSUser cs_user = RealmHelper.getUser(uid);
        if (cs_user != null && cs_user.realmGet$todayUpdate()) {
            callback.onLoaded(cs_user);

        }

        if (cs_user == null || !cs_user.realmGet$todayUpdate()) {

            // A single-value listener reads the node once and then detaches, rather than following
            // later changes.
            DBHelper.user(uid).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                    final CSUser user;
                    if (dataSnapshot.exists()) {
                        user = dataSnapshot.getValue(CSUser.class);
                    } else {
                        user = getSecessionUserWithUID(uid);
                    }

                    // The uid must be set before saving because Realm keys the row on it; the
                    // deserialized value never contains its own key.
                    user.realmSet$uid(uid);

                    RealmHelper.addObject(user, true);
                    // The callback receives the copy read back from the cache, not the object that
                    // was deserialized.
                    CSUser savedUser = RealmHelper.getUser(uid);
                    String errorMsg = uid + " : " + savedUser;
                    CertLog.d(errorMsg);

                    callback.onLoaded(savedUser);
                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {
                }
            });
        }
    }

    /**
     * This needs a signed-in Firebase user; with none, getCurrentUser returns null and this call
     * throws.
     */
    public static String meId() {
        return FirebaseAuth.getInstance().getCurrentUser().getUid();
    }

    public static CSUser me() {
        return CertModuleApplication.getInstance().getMe();
    }

    @Exclude
    public String getProfileImageUrl() {
        // Only a null thumbnail falls back to the full picture; any non-null thumbnail value is
        // returned as is.
        return (realmGet$profile_thumb() == null) ? realmGet$profile_pic() : realmGet$profile_thumb();
    }

    @Exclude
    public String getBackgroundImageUrl() {
        return (realmGet$background_thumb() == null) ? realmGet$background_pic() : realmGet$background_thumb();
    }

    @Exclude
    public static boolean isMe(String uid) {
        // Returns false when there is no current user; otherwise it compares that user's uid with
        // the argument.
        if (me() == null) return false;
        if (me().getId().equals(uid)) {
            return true;
        }
        return false;
    }

    /**
     * An absent node does not return null. It yields the placeholder user, keyed by the snapshot's
     * key.
     */
    public static CSUser userFromDataSnapshot(DataSnapshot dataSnapshot) {
        if (dataSnapshot.exists()) {
            CSUser user = dataSnapshot.getValue(CSUser.class);
            user.realmSet$uid(dataSnapshot.getKey());
            return user;
        } else {
            return getSecessionUserWithUID(dataSnapshot.getKey());
        }
    }

    /**
     * The nick is a single space, so getTextProfileImage finds a non-empty nick with length 1: the
     * two-character substring throws, and the initials become the one space.
     */
    public static CSUser emptyUser(String key) {
        CSUser user = new CSUser();
        user.realmSet$uid(key);
        user.realmSet$nick(" ");
        user.realmSet$profile_pic("");
        return user;
    }

    /**
     * Only uid and nick are set, so every image URL is null. Profile images then fall back to the
     * initials drawable built from this nick.
     */
    public static CSUser getSecessionUserWithUID(String uid) {
        CSUser user = new CSUser();
        user.realmSet$uid(uid);
        user.realmSet$nick("탈퇴한 유저");
        return user;
    }

    /**
     * The context must be an Activity, because it is cast directly. Loading stops if the Activity
     * is destroyed, since Glide rejects destroyed Activities. Below API 17, isDestroyed does not
     * exist, so isFinishing is checked instead.
     */
    public void setProfilePic(Context context, ImageView imageView) {
        final boolean isDestroyed;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            isDestroyed = ((Activity) context).isDestroyed();
        } else {
            isDestroyed = ((Activity) context).isFinishing();
        }
        if (isDestroyed) return;

        RequestOptions options = new RequestOptions();
        // The image already shown is kept as the placeholder, so a refresh does not flash back to
        // the initials drawable.
        if (imageView.getDrawable() == null) {
            options.placeholder(getBaseProfileDrawable());
        } else {
            options.placeholder(imageView.getDrawable());
        }
        options.error(getBaseProfileDrawable());

        if (CertActivity.isPossibleImageLoad(context)) {
            Glide.with(context)
                    .setDefaultRequestOptions(options)
                    .load(getProfileImageUrl())
                    .apply(RequestOptions.circleCropTransform())
                    .into(imageView);
        }
    }

    /**
     * The same lifecycle guard as setProfilePic applies. The fallback here is the bundled header
     * drawable, and no circle crop is applied.
     */
    public void setBackgroundPic(Context context, ImageView imageView) {
        final boolean isDestroyed;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            isDestroyed = ((Activity) context).isDestroyed();
        } else {
            isDestroyed = ((Activity) context).isFinishing();
        }
        if (isDestroyed) return;

        RequestOptions options = new RequestOptions();
        if (imageView.getDrawable() == null) {
            options.placeholder(R.drawable.cert_nav_header_bg);
        } else {
            options.placeholder(imageView.getDrawable());
        }
        options.error(R.drawable.cert_nav_header_bg);

        if (CertActivity.isPossibleImageLoad(context)) {
            Glide.with(context)
                    .setDefaultRequestOptions(options)
                    .load(getBackgroundImageUrl())
                    .into(imageView);
        }
    }

    @Exclude
    public TextDrawable getBaseProfileDrawable() {
        return getTextProfileImage(realmGet$nick());
    }

    /**
     * Null or empty nicks use "AM". Otherwise the first two characters are taken, and a
     * one-character nick falls back to one: "Kim" gives "Ki", "K" gives "K". The colour is picked
     * from the full nick, so the same nick always gets the same colour.
     */
    public static TextDrawable getTextProfileImage(String nick) {
        ColorGenerator generator = ColorGenerator.MATERIAL;
        if(nick == null || nick.length() == 0) {
            nick = "AM";
        }
        String firstname;
        try {
            firstname = nick.substring(0, 2);
        } catch (IndexOutOfBoundsException e) {
            firstname = nick.substring(0, 1);
        }

        int color = generator.getColor(nick);
        return TextDrawable.builder().beginConfig().width(200).height(200).fontSize(80).endConfig().buildRound(firstname, color);
    }

    /**
     * A Realm-managed proxy is first copied into a plain object through the default Realm
     * instance, which is closed right after, so Gson serializes field values rather than the
     * proxy.
     */
    public @Override String toString() {
        if(getClass() == CSUserRealmProxy.class) {
            Realm realm = Realm.getDefaultInstance();
            CSUser user1 = realm.copyFromRealm(this);
            realm.close();
            return new Gson().toJson(user1);
        }else {
            return new Gson().toJson(this);
        }
    }

    /**
     * Round-trips through JSON, so keys are the field names and null fields are left out, because
     * Gson skips nulls by default. Nested values such as fcm_keys come back as plain maps.
     */
    public Map<String, Object> toMap() {
        Type type = new TypeToken<Map<String, Object>>(){}.getType();
        return new Gson().fromJson(toString(), type);
    }

    @Exclude
    @Override
    public String getId() {
        return realmGet$uid();
    }

    @Exclude
    @Override
    public String getName() {
        return realmGet$nick();
    }

    @Exclude
    @Override
    public String getAvatar() {
        // When no image URL is set, this returns a single space instead of null.
        return getProfileImageUrl() == null ? " " : getProfileImageUrl();
    }

    /**
     * URLs that getReferenceFromUrl rejects with IllegalArgumentException are skipped silently, so
     * the list may be shorter than the number of URLs set. Only the full background picture goes
     * through the name filter.
     */
    public static List<StorageReference> userImageRefs(CSUser user) {
        List<StorageReference> imageRefs = new ArrayList<>();

        FirebaseStorage storage = FirebaseStorage.getInstance();
        if(user.realmGet$profile_pic() != null) {
            try{
                imageRefs.add(storage.getReferenceFromUrl(user.realmGet$profile_pic()));
            } catch ( IllegalArgumentException e ) {}

        }
        if(user.realmGet$profile_thumb() != null) {
            try{
                imageRefs.add(storage.getReferenceFromUrl(user.realmGet$profile_thumb()));
            } catch ( IllegalArgumentException e ) {}
        }

        if(user.realmGet$background_pic() != null){
            try{
                StorageReference ref = storage.getReferenceFromUrl(user.realmGet$background_pic());
                // default background images are shared and must not be listed
                if(!ref.getName().contains("base")) {
                    imageRefs.add(ref);
                }
            } catch ( IllegalArgumentException e ) {}
        }

        if(user.realmGet$background_thumb() != null) {
            try{
                imageRefs.add(storage.getReferenceFromUrl(user.realmGet$background_thumb()));
            } catch ( IllegalArgumentException e ) {}
        }

        return imageRefs;
    }

    /**
     * The corner radius is 40% of the layout width in pixels, so width 100 gives radius 40. The
     * width must be a fixed size: match_parent (-1) or wrap_content (-2) truncate to radius 0.
     */
    public static void setProfileImage(Context context, CSUser user, ImageView imageView) {
        final int px = imageView.getLayoutParams().width ;

        RequestOptions options = new RequestOptions().transform(new CenterCrop(),new RoundedCorners((int)(px * 0.4)));

        // A null URL makes Glide load the initials drawable itself, with the same rounded-corner
        // options.
        if(user.getProfileImageUrl() != null) {
            Glide.with(context).load(user.getProfileImageUrl())
                    .placeholder(user.getBaseProfileDrawable())
                    .apply(options)
                    .into(imageView);
        } else {
            Glide.with(context).load(user.getBaseProfileDrawable())
                    .apply(options)
                    .into(imageView);
        }
    }

    /**
     * These accessors read and write the fields directly. Realm's generated proxy overrides them
     * to go through the database, so code that may handle managed objects should call the
     * accessors rather than the fields.
     */
    @Override
    public String realmGet$background_pic() {
        return background_pic;
    }

    @Override
    public String realmGet$background_thumb() {
        return background_thumb;
    }

    @Override
    public String realmGet$email() {
        return email;
    }

    @Override
    public String realmGet$gender() {
        return gender;
    }

    @Override
    public String realmGet$name() {
        return name;
    }

    @Override
    public String realmGet$nick() {
        return nick;
    }

    @Override
    public String realmGet$profile_pic() {
        return profile_pic;
    }

    @Override
    public String realmGet$profile_thumb() {
        return profile_thumb;
    }

    @Override
    public String realmGet$sns_type() {
        return sns_type;
    }

    @Override
    public boolean realmGet$todayUpdate() {
        return todayUpdate;
    }

    @Override
    public String realmGet$uid() {
        return uid;
    }

    @Override
    public void realmSet$background_pic(String object) {
        this.background_pic = object;
    }

    @Override
    public void realmSet$background_thumb(String object) {
        this.background_thumb = object;
    }

    @Override
    public void realmSet$email(String object) {
        this.email = object;
    }

    @Override
    public void realmSet$gender(String object) {
        this.gender = object;
    }

    @Override
    public void realmSet$name(String object) {
        this.name = object;
    }

    @Override
    public void realmSet$nick(String object) {
        this.nick = object;
    }

    @Override
    public void realmSet$profile_pic(String object) {
        this.profile_pic = object;
    }

    @Override
    public void realmSet$profile_thumb(String object) {
        this.profile_thumb = object;
    }

    @Override
    public void realmSet$sns_type(String object) {
        this.sns_type = object;
    }

    @Override
    public void realmSet$todayUpdate(boolean object) {
        this.todayUpdate = object;
    }

    @Override
    public void realmSet$uid(String object) {
        this.uid = object;
    }
}
