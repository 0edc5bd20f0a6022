// Stand-in for Firebase common's FirebaseApp (no Firebase back end here). The app holds the
// in-process state of every Firebase stand-in (database trees, accounts, documents, topics...).
// A new Application instance is a new process for this in-memory back end: getApps(context)
// answers no app for it, initializeApp makes a fresh, empty one (so each Robolectric test starts
// empty).
package com.google.firebase;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FirebaseApp {
    private static FirebaseApp defaultApp;

    private final Context context;
    private final Map<String, Object> instances = new HashMap<>();

    private FirebaseApp(Context context) {
        this.context = context;
    }

    public static synchronized List<FirebaseApp> getApps(Context context) {
        List<FirebaseApp> apps = new ArrayList<>();
        if (defaultApp != null && defaultApp.context == context.getApplicationContext()) {
            apps.add(defaultApp);
        }
        return apps;
    }

    public static synchronized FirebaseApp initializeApp(Context context) {
        if (!getApps(context).isEmpty()) {
            throw new IllegalStateException("FirebaseApp name [DEFAULT] already exists!");
        }
        defaultApp = new FirebaseApp(context.getApplicationContext());
        return defaultApp;
    }

    /** The default app; one without a context is made if the Application never initialized one. */
    public static synchronized FirebaseApp getInstance() {
        if (defaultApp == null) {
            defaultApp = new FirebaseApp(null);
        }
        return defaultApp;
    }

    /** Null when the app was not initialized with a context. */
    public Context getApplicationContext() {
        return context;
    }

    /** Stand-in plumbing: the product object kept under key in this app, made by factory once. */
    public synchronized Object instance(String key, Factory factory) {
        Object instance = instances.get(key);
        if (instance == null) {
            instance = factory.create();
            instances.put(key, instance);
        }
        return instance;
    }

    public interface Factory {
        Object create();
    }
}
