// Stand-in for Firebase Auth's FirebaseUser (not served): an account of the in-memory FirebaseAuth.
package com.google.firebase.auth;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.firebase.internal.LocalTask;

import java.util.ArrayList;
import java.util.List;

public class FirebaseUser implements UserInfo {
    private final FirebaseAuth auth;
    private final String uid;
    String email;
    String password;
    String displayName;
    Uri photoUrl;
    final List<UserInfo> providerData = new ArrayList<>();
    long signedInAt;

    FirebaseUser(FirebaseAuth auth, String uid) {
        this.auth = auth;
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }

    public String getEmail() {
        synchronized (auth) {
            return email;
        }
    }

    @Override
    public String getDisplayName() {
        synchronized (auth) {
            return displayName;
        }
    }

    @Override
    public Uri getPhotoUrl() {
        synchronized (auth) {
            return photoUrl;
        }
    }

    @Override
    public String getProviderId() {
        return "firebase";
    }

    /** The linked providers: "password" for email accounts, "facebook.com"; none for custom-token accounts. */
    public List<? extends UserInfo> getProviderData() {
        synchronized (auth) {
            return new ArrayList<>(providerData);
        }
    }

    public Task<Void> updateProfile(UserProfileChangeRequest request) {
        synchronized (auth) {
            // A request built without setDisplayName clears the name here; Firebase leaves fields
            // the request never set unchanged.
            displayName = request.displayName;
        }
        return LocalTask.forResult(null);
    }

    public Task<Void> updateEmail(String email) {
        return auth.updateEmail(this, email);
    }

    public Task<Void> updatePassword(String password) {
        return auth.updatePassword(this, password);
    }

    static final class Provider implements UserInfo {
        private final String providerId;
        private final Uri photoUrl;

        Provider(String providerId, Uri photoUrl) {
            this.providerId = providerId;
            this.photoUrl = photoUrl;
        }

        @Override
        public String getProviderId() {
            return providerId;
        }

        @Override
        public String getDisplayName() {
            // Always null here; Firebase fills it from the provider's profile.
            return null;
        }

        @Override
        public Uri getPhotoUrl() {
            return photoUrl;
        }
    }
}
