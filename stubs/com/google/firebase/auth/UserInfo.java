// Stand-in for Firebase Auth's UserInfo (not served): a user's identity at one sign-in provider.
package com.google.firebase.auth;

import android.net.Uri;

public interface UserInfo {
    String getProviderId();

    String getDisplayName();

    Uri getPhotoUrl();
}
