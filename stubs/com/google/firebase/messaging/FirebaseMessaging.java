// Stand-in for Firebase Cloud Messaging's FirebaseMessaging (no FCM back end): the topics this
// device subscribed to are kept in a local set ("/topics/x" is taken as "x", as FCM does).
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.internal.LocalTask;

import java.util.HashSet;
import java.util.Set;

public class FirebaseMessaging {
    private final Set<String> topics = new HashSet<>();

    private FirebaseMessaging() {
    }

    public static FirebaseMessaging getInstance() {
        return (FirebaseMessaging) FirebaseApp.getInstance().instance("messaging", new FirebaseApp.Factory() {
            @Override
            public Object create() {
                return new FirebaseMessaging();
            }
        });
    }

    public synchronized Task<Void> subscribeToTopic(String topic) {
        topics.add(name(topic));
        return LocalTask.forResult(null);
    }

    public synchronized Task<Void> unsubscribeFromTopic(String topic) {
        topics.remove(name(topic));
        return LocalTask.forResult(null);
    }

    /** Stand-in plumbing: the topics subscribed now (what Instance ID's info answers for this device). */
    public synchronized Set<String> topics() {
        return new HashSet<>(topics);
    }

    private static String name(String topic) {
        return topic.startsWith("/topics/") ? topic.substring("/topics/".length()) : topic;
    }
}
