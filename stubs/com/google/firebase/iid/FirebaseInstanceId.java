// Stand-in for Firebase Instance ID (its getToken() is gone from the served SDKs): a stable local
// registration token, made once per FirebaseApp.
package com.google.firebase.iid;

import com.google.firebase.FirebaseApp;

import java.security.SecureRandom;

public class FirebaseInstanceId {
    private static final String CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_";

    private final String token;

    private FirebaseInstanceId() {
        SecureRandom random = new SecureRandom();
        token = random(random, 22) + ":APA91b" + random(random, 134);
    }

    public static FirebaseInstanceId getInstance() {
        return (FirebaseInstanceId) FirebaseApp.getInstance().instance("iid", new FirebaseApp.Factory() {
            @Override
            public Object create() {
                return new FirebaseInstanceId();
            }
        });
    }

    /**
     * Never null here, unlike Firebase, whose getToken returns null until a token has been
     * fetched.
     */
    public String getToken() {
        return token;
    }

    private static String random(SecureRandom random, int length) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < length; i++) {
            builder.append(CHARS.charAt(random.nextInt(CHARS.length())));
        }
        return builder.toString();
    }
}
