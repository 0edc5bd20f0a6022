package com.alvenix.certmodule;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alvenix.certmodule.Helper.DBHelper;
import com.alvenix.certmodule.Helper.UrlHelper;
import com.alvenix.certmodule.entity.CSUser;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.UserProfileChangeRequest;
import com.alvenix.stubserver.StubApiServer;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.ContentHandler;
import java.net.URLConnection;
import java.util.Map;
import java.util.function.BooleanSupplier;

import io.realm.Realm;

/**
 * What every test of the app needs: a fresh stub API server the app points at, an empty Realm, and a way to
 * wait for answers that arrive on the main looper.
 */
public final class TestSupport {
    private static final String CONTENT_HANDLER = "stubs.contentHandler";
    private static StubApiServer server;

    private TestSupport() {
    }

    /**
     * Starts a fresh stub API server, points UrlHelper at it, publishes its question files to the Storage
     * stand-in (where Question.downloadQuestion reads them) and what the other stand-ins hold as the app
     * starts, lets URLConnection hand images over as Android does and empties the Realm store. The project is
     * set again: its statics outlive the earlier tests' applications in this JVM.
     */
    public static StubApiServer startServer() {
        CertModuleApplication app = CertModuleApplication.getInstance();
        app.setProject(app.getProject());
        try {
            if (server != null) {
                server.stop();
            }
            server = new StubApiServer();
            server.start();
            File bucket = new File(CertModuleApplication.getInstance().getFilesDir(), "firebase-storage/default");
            server.publishQuestionData(bucket);
            server.publishServiceData(bucket);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        UrlHelper.setServer(server.getBaseUrl());
        streamContentAsOnAndroid();
        forgetFileProviderPaths();
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        realm.deleteAll();
        realm.commitTransaction();
        return server;
    }

    /**
     * Signs in a new email account whose user_info node is written the way JoinActivity writes it.
     */
    public static FirebaseUser signIn(String email, String nick) {
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, "password1");
        waitFor(() -> FirebaseAuth.getInstance().getCurrentUser() != null);
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        user.updateProfile(new UserProfileChangeRequest.Builder().setDisplayName(nick).build());
        CSUser csUser = new CSUser();
        csUser.realmSet$uid(user.getUid());
        csUser.realmSet$email(email);
        csUser.realmSet$nick(nick);
        csUser.realmSet$sns_type(CSUser.SNS_TYPE.no.name());
        DBHelper.user(user.getUid()).setValue(csUser.toMap());
        idle();
        return user;
    }

    /**
     * FileProvider keeps the folders it resolved once per process, while Robolectric gives every test its own
     * folders: a later test's PDF would not be under the kept ones.
     */
    private static void forgetFileProviderPaths() {
        try {
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * On Android URLConnection.getContent() answers with the connection's InputStream, which CertImageGetter
     * casts it to; the JVM answers an image with an AWT image source. The factory can be set once per JVM,
     * whose sandboxes each load this class, so a system property marks it set.
     */
    private static void streamContentAsOnAndroid() {
        synchronized (URLConnection.class) {
            if (System.getProperty(CONTENT_HANDLER) != null) {
                return;
            }
            URLConnection.setContentHandlerFactory(type -> new ContentHandler() {
                @Override
                public Object getContent(URLConnection connection) throws IOException {
                    return connection.getInputStream();
                }
            });
            System.setProperty(CONTENT_HANDLER, "stream");
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds; HTTP answers come from other threads. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
