// Stand-in for Firebase Auth (not served; a sign-in service, so no real back end): in-memory
// accounts kept in the FirebaseApp. Email/password sign-up and sign-in with Firebase's error codes,
// custom-token sign-in (a JWT whose payload has a "uid" claim; the account is made on first use),
// Facebook credential sign-in (an account per access token), password reset (no mail is sent),
// profile, email and password changes (the last two need a sign-in within 5 minutes).
// Auth-state listeners are called when added and on every sign-in/sign-out, on the main thread.
package com.google.firebase.auth;

import android.net.Uri;
import android.os.SystemClock;
import android.util.Base64;

import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.internal.LocalTask;

import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

public class FirebaseAuth {
    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    private static final long RECENT_LOGIN_MS = 5 * 60 * 1000;

    private final Map<String, FirebaseUser> byEmail = new HashMap<>();
    private final Map<String, FirebaseUser> byUid = new HashMap<>();
    private final Map<String, FirebaseUser> byCredential = new HashMap<>();
    private final List<AuthStateListener> listeners = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();
    private FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    public static FirebaseAuth getInstance() {
        return (FirebaseAuth) FirebaseApp.getInstance().instance("auth", new FirebaseApp.Factory() {
            @Override
            public Object create() {
                return new FirebaseAuth();
            }
        });
    }

    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public synchronized Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        if (!isEmail(email)) {
            return invalidEmail();
        } else if (password == null || password.length() < 6) {
            return weakPassword();
        } else if (byEmail.containsKey(email.toLowerCase(Locale.ROOT))) {
            return emailInUse();
        }
        FirebaseUser user = newUser(null);
        user.email = email.toLowerCase(Locale.ROOT);
        user.password = password;
        user.providerData.add(new FirebaseUser.Provider("password", null));
        byEmail.put(user.email, user);
        return signIn(user);
    }

    public synchronized Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        if (!isEmail(email)) {
            return invalidEmail();
        }
        FirebaseUser user = byEmail.get(email.toLowerCase(Locale.ROOT));
        if (user == null) {
            return fail(new FirebaseAuthException("ERROR_USER_NOT_FOUND",
                    "There is no user record corresponding to this identifier. The user may have been deleted."));
        } else if (user.password == null || !user.password.equals(password)) {
            // Repeated wrong passwords are never throttled here, whereas Firebase starts refusing
            // with ERROR_TOO_MANY_REQUESTS.
            return fail(new FirebaseAuthException("ERROR_WRONG_PASSWORD",
                    "The password is invalid or the user does not have a password."));
        }
        return signIn(user);
    }

    public synchronized Task<AuthResult> signInWithCustomToken(String token) {
        // Only the token's payload is decoded and its signature is never checked, so any
        // three-part token whose payload has a "uid" claim signs in; Firebase accepts only tokens
        // signed for the project.
        String uid = uidOf(token);
        if (uid == null) {
            return fail(new FirebaseAuthException("ERROR_INVALID_CUSTOM_TOKEN",
                    "The custom token format is incorrect. Please check the documentation."));
        }
        FirebaseUser user = byUid.get(uid);
        return signIn(user != null ? user : newUser(uid));
    }

    public synchronized Task<AuthResult> signInWithCredential(AuthCredential credential) {
        String key = credential.provider + " " + credential.token;
        FirebaseUser user = byCredential.get(key);
        if (user == null) {
            user = newUser(null);
            // The provider uid is a hash of the access token, so a new token for the same Facebook
            // user gives a new account here; Firebase ties the account to the user's Facebook id.
            String providerUid = String.valueOf(credential.token.hashCode() & Integer.MAX_VALUE);
            user.providerData.add(new FirebaseUser.Provider(credential.provider,
                    Uri.parse("https://graph.facebook.com/" + providerUid + "/picture")));
            byCredential.put(key, user);
        }
        return signIn(user);
    }

    public synchronized Task<Void> sendPasswordResetEmail(String email) {
        if (!isEmail(email)) {
            return invalidEmail();
        } else if (!byEmail.containsKey(email.toLowerCase(Locale.ROOT))) {
            return fail(new FirebaseAuthException("ERROR_USER_NOT_FOUND",
                    "There is no user record corresponding to this identifier. The user may have been deleted."));
        }
        return LocalTask.forResult(null);
    }

    public synchronized void signOut() {
        currentUser = null;
        notifyListeners(new ArrayList<>(listeners));
    }

    public synchronized void addAuthStateListener(AuthStateListener listener) {
        listeners.add(listener);
        List<AuthStateListener> one = new ArrayList<>();
        one.add(listener);
        notifyListeners(one);
    }

    public synchronized void removeAuthStateListener(AuthStateListener listener) {
        listeners.remove(listener);
    }

    synchronized Task<Void> updateEmail(FirebaseUser user, String email) {
        if (!isEmail(email)) {
            return invalidEmail();
        } else if (!recent(user)) {
            return recentLoginRequired();
        }
        String key = email.toLowerCase(Locale.ROOT);
        FirebaseUser owner = byEmail.get(key);
        if (owner != null && owner != user) {
            return emailInUse();
        }
        if (user.email != null) byEmail.remove(user.email);
        user.email = key;
        byEmail.put(key, user);
        return LocalTask.forResult(null);
    }

    synchronized Task<Void> updatePassword(FirebaseUser user, String password) {
        if (password == null || password.length() < 6) {
            return weakPassword();
        } else if (!recent(user)) {
            return recentLoginRequired();
        }
        user.password = password;
        return LocalTask.forResult(null);
    }

    private FirebaseUser newUser(String uid) {
        if (uid == null) {
            String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < 28; i++) {
                builder.append(chars.charAt(random.nextInt(chars.length())));
            }
            uid = builder.toString();
        }
        FirebaseUser user = new FirebaseUser(this, uid);
        byUid.put(uid, user);
        return user;
    }

    private Task<AuthResult> signIn(final FirebaseUser user) {
        user.signedInAt = SystemClock.elapsedRealtime();
        currentUser = user;
        notifyListeners(new ArrayList<>(listeners));
        return LocalTask.forResult((AuthResult) new AuthResult() {
            @Override
            public FirebaseUser getUser() {
                return user;
            }
        });
    }

    private void notifyListeners(List<AuthStateListener> targets) {
        for (final AuthStateListener listener : targets) {
            LocalTask.post(new Runnable() {
                @Override
                public void run() {
                    synchronized (FirebaseAuth.this) {
                        if (!listeners.contains(listener)) return;
                    }
                    listener.onAuthStateChanged(FirebaseAuth.this);
                }
            });
        }
    }

    private static boolean recent(FirebaseUser user) {
        return SystemClock.elapsedRealtime() - user.signedInAt <= RECENT_LOGIN_MS;
    }

    private static boolean isEmail(String email) {
        return email != null && EMAIL.matcher(email).matches();
    }

    /** The "uid" claim of a JWT custom token, or null if the token is not one. */
    private static String uidOf(String token) {
        String[] parts = token == null ? new String[0] : token.trim().split("\\.");
        if (parts.length != 3) {
            return null;
        }
        try {
            byte[] payload = Base64.decode(parts[1], Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
            String uid = new JSONObject(new String(payload, "UTF-8")).optString("uid");
            return uid.length() == 0 ? null : uid;
        } catch (Exception e) {
            return null;
        }
    }

    private static <T> Task<T> fail(FirebaseAuthException e) {
        return LocalTask.forException(e);
    }

    private static <T> Task<T> invalidEmail() {
        return fail(new FirebaseAuthException("ERROR_INVALID_EMAIL", "The email address is badly formatted."));
    }

    private static <T> Task<T> weakPassword() {
        return fail(new FirebaseAuthException("ERROR_WEAK_PASSWORD",
                "The given password is invalid. [ Password should be at least 6 characters ]"));
    }

    private static <T> Task<T> emailInUse() {
        return fail(new FirebaseAuthException("ERROR_EMAIL_ALREADY_IN_USE",
                "The email address is already in use by another account."));
    }

    private static <T> Task<T> recentLoginRequired() {
        return fail(new FirebaseAuthRecentLoginRequiredException("ERROR_REQUIRES_RECENT_LOGIN",
                "This operation is sensitive and requires recent authentication. Log in again before retrying this request."));
    }

    public interface AuthStateListener {
        void onAuthStateChanged(FirebaseAuth auth);
    }
}
