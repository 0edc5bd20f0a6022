/*
 * Reads feature values from Firebase Remote Config: like and dislike counts for complaints,
 * whether pushes go by device, whether and how long a native ad shows in chat, a base ad package
 * name and a notice number. Each call reads the singleton's currently active value. A key with no
 * value gives the library's static default of 0, false or an empty string.
 */
package com.alvenix.certmodule.Helper;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

public class RCHelper {
    public static long complainLikeCount(){
        return FirebaseRemoteConfig.getInstance().getLong("like_count");
    }

    public static long complainDisLikeCount(){
        return FirebaseRemoteConfig.getInstance().getLong("dislike_count");
    }

    public static boolean pushByDevice(){
        return FirebaseRemoteConfig.getInstance().getBoolean("push_by_device");
    }

    public static boolean showAdChat(){
        return FirebaseRemoteConfig.getInstance().getBoolean("show_native_ad_chat");
    }

    public static long showAdChatDuration(){
        return FirebaseRemoteConfig.getInstance().getLong("show_native_ad_duration_chat");
    }

    public static String baseAdPackage(){
        return FirebaseRemoteConfig.getInstance().getString("base_ad");
    }

    public static long noticeNumber(){
        return FirebaseRemoteConfig.getInstance().getLong("cert_notice_number");
    }
}
