// Stand-in for Firebase Dynamic Links (the service is shut down): links are built locally (see
// DynamicLink.Builder); getDynamicLink reads the deep link back from the opening intent's data:
// the decoded link= parameter of a dynamic link, else the data itself (null without data).
package com.google.firebase.dynamiclinks;

import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.firebase.internal.LocalTask;

public class FirebaseDynamicLinks {
    private static final FirebaseDynamicLinks INSTANCE = new FirebaseDynamicLinks();

    private FirebaseDynamicLinks() {
    }

    public static FirebaseDynamicLinks getInstance() {
        return INSTANCE;
    }

    public DynamicLink.Builder createDynamicLink() {
        return new DynamicLink.Builder();
    }

    public Task<PendingDynamicLinkData> getDynamicLink(Intent intent) {
        Uri data = intent == null ? null : intent.getData();
        if (data == null) {
            return LocalTask.forResult(null);
        }
        String link = data.isHierarchical() ? data.getQueryParameter("link") : null;
        return LocalTask.forResult(new PendingDynamicLinkData(link != null ? Uri.parse(link) : data));
    }
}
