/*
 * Drives the account screens end to end under Robolectric by clicking buttons, taking the Intent
 * the shadow recorded as started, and building that activity from it, so screens open in the order
 * the app opens them. Each result is read back through the MainActivity drawer header,
 * FirebaseAuth's current user, CSUser.me(), broadcasts and the latest toast. The host and drawer
 * fields are set only by hostDrawer, so any test that reads the header or opens screens from host
 * must call it first. The helpers start, crop and profileMenu hold the steps that the sign-up,
 * profile and log-out flows share.
 */
package com.alvenix.certmodule.activity.login;

import static com.alvenix.certmodule.TestSupport.idle;
import static com.alvenix.certmodule.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.alvenix.certification_new_and.MainActivity;
import com.alvenix.certmodule.CertModuleApplication;
import com.alvenix.certmodule.DrawerParentView;
import com.alvenix.certmodule.Helper.DBHelper;
import com.alvenix.certmodule.R;
import com.alvenix.certmodule.TestSupport;
import com.alvenix.certmodule.activity.CertActivity;
import com.alvenix.certmodule.activity.CropActivity;
import com.alvenix.certmodule.activity.ModifyActivity;
import com.alvenix.certmodule.entity.CSUser;
import com.bumptech.glide.request.Request;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/** Jobs J21 (email sign-up, log-in, reset), J22 (social log-in) and J23 (drawer profile, edit, log-out). */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * The MainActivity built by hostDrawer, typed as CertActivity. It stays null in tests that
     * build LoginActivity directly.
     */
    private CertActivity host;
    /**
     * The navigation drawer of host. Its header view 0 holds the login row, nick, email and cover
     * image that header() and profileMenu read.
     */
    private DrawerParentView drawer;

    /**
     * Every test needs the server started before any screen or Firebase call runs, so it is
     * started here for each test.
     */
    @Before
    public void setUp() {
        TestSupport.startServer();
    }

    @Test
    public void signUpWithCroppedPhotoThenLogOutAndLogIn() throws Exception {
        // The drawer must exist first, because the join button sits in its header while no one is
        // signed in.
        hostDrawer();
        drawer.getHeaderView(0).findViewById(R.id.btn_join).performClick();
        LoginActivity login = start(host, LoginActivity.class);
        login.findViewById(R.id.btn_join).performClick();
        JoinActivity join = start(login, JoinActivity.class);

        // Tapping the photo starts a picker. Its result is answered with a freshly written PNG
        // URI, which makes JoinActivity start the crop screen.
        join.findViewById(R.id.iv_profile).performClick();
        shadowOf(join).receiveResult(shadowOf(join).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picture())));
        // peek leaves the crop Intent queued so crop() can still consume it. The same Intent is
        // kept so the crop result can be routed back to join.
        Intent cropping = shadowOf(join).peekNextStartedActivity();
        Intent cropped = crop(join);
        shadowOf(join).receiveResult(cropping, Activity.RESULT_OK, cropped);

        type(join, R.id.et_email, "new@example.com");
        type(join, R.id.et_nick, "새내기");
        type(join, R.id.et_password, "secret1");
        type(join, R.id.et_password_check, "secret1");
        ((CheckBox) join.findViewById(R.id.checkbox_privacy)).setChecked(true);
        // Sign-up completes asynchronously, so the test waits for the nick to reach the header
        // instead of asserting it at once.
        join.findViewById(R.id.btn_join).performClick();
        waitFor(() -> "새내기".equals(header(R.id.tv_nick)));
        assertEquals("new@example.com", header(R.id.tv_email));
        // the default cover the sign-up picked from Storage, loaded into the header
        assertTrue(CSUser.me().realmGet$background_pic().matches("file:.*/users/base_background/base_cover_([1-9]|10)\\.jpg"));
        ImageView cover = drawer.getHeaderView(0).findViewById(R.id.iv_background);
        // Glide keeps its request as the view tag under glide_custom_view_target_tag. Waiting for
        // isComplete means the cover has finished loading, not just started.
        waitFor(() -> ((Request) cover.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag)).isComplete());
        assertTrue(join.isFinishing());
        assertTrue(login.isFinishing());
        // This is the newest broadcast of that action. It must carry the crop request code and the
        // cropped file's path, which ties the sign-up photo to the crop result.
        Intent photo = lastBroadcast(CertModuleApplication.PROFILE_IMAGE_CHANGE_RECEIVER);
        assertEquals(CropActivity.REQUEST_CODE, photo.getIntExtra(ModifyActivity.BROADCAST_KEY_TYPE, 0));
        assertEquals(cropped.getData().getPath(), photo.getStringExtra(ModifyActivity.BROADCAST_KEY_VALUE));

        // Log-out goes through the header's profile popup. Afterwards the login row shows again
        // and FirebaseAuth holds no user.
        profileMenu(R.id.action_logout);
        idle();
        assertEquals(View.VISIBLE, drawer.getHeaderView(0).findViewById(R.id.rl_login).getVisibility());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());

        drawer.getHeaderView(0).findViewById(R.id.btn_login).performClick();
        login = start(host, LoginActivity.class);
        // btn_no_login leads to the email log-in screen, as start asserts.
        login.findViewById(R.id.btn_no_login).performClick();
        NormalLoginActivity normal = start(login, NormalLoginActivity.class);
        type(normal, R.id.et_email, "new@example.com");
        type(normal, R.id.et_password, "secret1");
        normal.findViewById(R.id.btn_login).performClick();
        // The test waits until the signed-in block is visible before checking the nick, so the
        // check follows the new sign-in.
        waitFor(() -> drawer.getHeaderView(0).findViewById(R.id.rl_my_info).getVisibility() == View.VISIBLE);
        assertEquals("새내기", header(R.id.tv_nick));
        assertTrue(normal.isFinishing());
    }

    @Test
    public void signUpWithATakenEmailSaysSoAndLeavesTheFormUsable() {
        // The account is created and then signed out, so its email is already in use when the form
        // is sent.
        TestSupport.signIn("taken@example.com", "먼저");
        FirebaseAuth.getInstance().signOut();
        // The login screen is built on its own, without the drawer, so host stays null in this
        // test.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btn_join).performClick();
        JoinActivity join = start(login, JoinActivity.class);
        type(join, R.id.et_email, "taken@example.com");
        type(join, R.id.et_nick, "나중");
        type(join, R.id.et_password, "secret1");
        type(join, R.id.et_password_check, "secret1");
        ((CheckBox) join.findViewById(R.id.checkbox_privacy)).setChecked(true);
        join.findViewById(R.id.btn_join).performClick();
        // idle lets the failing sign-up callback run before the toast, the dialog and the
        // finishing state are checked.
        idle();
        assertEquals(string(R.string.auth_error_email_already_in_use), ShadowToast.getTextOfLatestToast());
        assertFalse(join.dialog.isShowing());
        // The screen must stay open, with its progress dialog closed, so the user can correct the
        // email.
        assertFalse(join.isFinishing());
    }

    @Test
    public void logInMessagesAndPasswordReset() {
        TestSupport.signIn("known@example.com", "아는사람");
        FirebaseAuth.getInstance().signOut();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btn_no_login).performClick();
        NormalLoginActivity normal = start(login, NormalLoginActivity.class);
        // An empty email is refused first with its toast. Once an email is filled in, the empty
        // password is refused next, with no idle in between.
        normal.findViewById(R.id.btn_login).performClick();
        assertEquals(string(R.string.need_write_email), ShadowToast.getTextOfLatestToast());
        type(normal, R.id.et_email, "known@example.com");
        normal.findViewById(R.id.btn_login).performClick();
        assertEquals(string(R.string.need_write_password), ShadowToast.getTextOfLatestToast());
        type(normal, R.id.et_password, "wrong11");
        normal.findViewById(R.id.btn_login).performClick();
        idle();
        assertEquals(string(R.string.auth_error_wrong_password), ShadowToast.getTextOfLatestToast());
        // A wrong password leaves FirebaseAuth with no current user.
        assertNull(FirebaseAuth.getInstance().getCurrentUser());

        // The reset screen opens from the log-in screen. An unknown email keeps it open with
        // auth_error_user_not_found.
        normal.findViewById(R.id.btn_forgot_password).performClick();
        ForgotPasswordActivity reset = start(normal, ForgotPasswordActivity.class);
        type(reset, R.id.et_email, "nobody@example.com");
        reset.findViewById(R.id.btn_send).performClick();
        idle();
        assertEquals(string(R.string.auth_error_user_not_found), ShadowToast.getTextOfLatestToast());
        assertFalse(reset.isFinishing());
        type(reset, R.id.et_email, "known@example.com");
        reset.findViewById(R.id.btn_send).performClick();
        idle();
        // The success toast is auth_send_reset_email formatted with the address, and the reset
        // screen then finishes.
        assertEquals(app().getString(R.string.auth_send_reset_email, "known@example.com"), ShadowToast.getTextOfLatestToast());
        assertTrue(reset.isFinishing());
    }

    @Test
    public void socialButtonsEndInTheStandInsRefusal() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // In the project this test starts with, the Facebook and Kakao buttons show no toast even
        // after idle.
        login.findViewById(R.id.btn_fb_login).performClick();
        login.findViewById(R.id.btn_ko_login).performClick();
        idle();
        assertNull(ShadowToast.getLatestToast());
        login.findViewById(R.id.btn_nv_login).performClick();
        idle();
        // Naver ends in the generic auth_error_unknow toast. None of the three buttons signs
        // anyone in, finishes the screen or starts an activity.
        assertEquals(string(R.string.auth_error_unknow), ShadowToast.getTextOfLatestToast());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertFalse(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());

        // The gosi project has no native Kakao log-in: the web log-in page opens instead.
        CertModuleApplication.getInstance().setProject(CertModuleApplication.Project.gosi);
        // After the project switch the same Kakao button starts WebLoginActivity, whose WebView
        // must have loaded url_login_kakao.
        login.findViewById(R.id.btn_ko_login).performClick();
        WebLoginActivity web = start(login, WebLoginActivity.class);
        assertEquals(string(R.string.url_login_kakao), shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void profileScreenChangesPhotoNickAndPassword() throws Exception {
        hostDrawer();
        // The drawer is built before sign-in, so the header's update is waited for rather than
        // read at once.
        TestSupport.signIn("me@example.com", "원래닉");
        waitFor(() -> "원래닉".equals(header(R.id.tv_nick)));
        assertEquals("me@example.com", header(R.id.tv_email));
        profileMenu(R.id.action_modify);
        ModifyActivity modify = start(host, ModifyActivity.class);
        assertEquals("원래닉", text(modify.getWindow().getDecorView(), R.id.tv_nick));

        // This is the same picker-then-crop sequence as sign-up. Here profile_pic must become a
        // URI of an existing file, and a photo broadcast must carry CropActivity.REQUEST_CODE.
        modify.findViewById(R.id.iv_profile).performClick();
        shadowOf(modify).receiveResult(shadowOf(modify).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picture())));
        Intent cropping = shadowOf(modify).peekNextStartedActivity();
        shadowOf(modify).receiveResult(cropping, Activity.RESULT_OK, crop(modify));
        waitFor(() -> CSUser.me().realmGet$profile_pic() != null);
        assertTrue(new File(Uri.parse(CSUser.me().realmGet$profile_pic()).getPath()).isFile());
        assertEquals(CropActivity.REQUEST_CODE, lastBroadcast(CertModuleApplication.PROFILE_IMAGE_CHANGE_RECEIVER)
                .getIntExtra(ModifyActivity.BROADCAST_KEY_TYPE, 0));

        modify.findViewById(R.id.btn_nick).performClick();
        // The nick Intent is peeked before start consumes it, because receiveResult later needs
        // this same Intent to route detail's result back to modify.
        Intent nick = shadowOf(modify).peekNextStartedActivity();
        ModifyDetailActivity detail = start(modify, ModifyDetailActivity.class);
        type(detail, R.id.et_profile1, "바뀐닉");
        detail.findViewById(R.id.btn_ok).performClick();
        idle();
        assertEquals(string(R.string.auth_change_complete_nickname), ShadowToast.getTextOfLatestToast());
        // Robolectric does not hand a finished activity's result back by itself, so detail's
        // recorded code and Intent are fed to modify. Only then does modify's nick text change.
        shadowOf(modify).receiveResult(nick, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        assertEquals("바뀐닉", text(modify.getWindow().getDecorView(), R.id.tv_nick));
        waitFor(() -> "바뀐닉".equals(header(R.id.tv_nick)));

        modify.findViewById(R.id.btn_pass).performClick();
        detail = start(modify, ModifyDetailActivity.class);
        type(detail, R.id.et_profile1, "newpass1");
        // The two fields differ (newpass1 against newpass2), so the change is refused with
        // auth_error_wrong_password and no idle is needed before the toast is read.
        type(detail, R.id.et_profile2, "newpass2");
        detail.findViewById(R.id.btn_ok).performClick();
        assertEquals(string(R.string.auth_error_wrong_password), ShadowToast.getTextOfLatestToast());
        // Once both fields match, the change succeeds after idle and detail finishes.
        type(detail, R.id.et_profile2, "newpass1");
        detail.findViewById(R.id.btn_ok).performClick();
        idle();
        assertEquals(string(R.string.auth_change_complete_password), ShadowToast.getTextOfLatestToast());
        assertTrue(detail.isFinishing());
        FirebaseAuth.getInstance().signOut();
        // Signing in again with newpass1 shows the password really changed. isSuccessful is read
        // at once, so the test relies on the sign-in task being complete when it returns.
        assertTrue(FirebaseAuth.getInstance().signInWithEmailAndPassword("me@example.com", "newpass1").isSuccessful());
    }

    @Test
    public void logOutLetsGoOfTheSignedOutUser() {
        hostDrawer();
        // The uid is kept so the first account's database node can still be addressed after that
        // account signs out.
        String first = TestSupport.signIn("first@example.com", "첫째").getUid();
        // The test waits until the first user is fully loaded, both getMe and the nick, so the
        // log-out acts on a loaded user.
        waitFor(() -> CertModuleApplication.getInstance().getMe() != null && "첫째".equals(CSUser.me().realmGet$nick()));
        profileMenu(R.id.action_logout);
        idle();
        TestSupport.signIn("second@example.com", "둘째");
        waitFor(() -> "둘째".equals(header(R.id.tv_nick)));
        // The first account changes its nick elsewhere: the second user's drawer must not follow it.
        DBHelper.user(first).child("nick").setValue("첫째2");
        // After idle, the nick written to the first account must reach neither the header nor
        // CSUser.me(). This shows the first user's data is no longer followed.
        idle();
        assertEquals("둘째", header(R.id.tv_nick));
        assertEquals("둘째", CSUser.me().realmGet$nick());
    }

    // ---- helpers ----

    /** The main screen, whose drawer follows the sign-in state. */
    private void hostDrawer() {
        // This sets the shared fields, and idle lets start-up work finish before the header is
        // read.
        host = Robolectric.buildActivity(MainActivity.class).setup().get();
        drawer = host.findViewById(R.id.drawer);
        idle();
    }

    /** CropActivity as the screen opened it: the picture shows, "save" answers the cropped file. */
    private static Intent crop(Activity from) {
        // The picture must show in crop_view before save is clicked. The returned Intent's data is
        // the cropped file's URI, which callers pass on with receiveResult.
        CropActivity crop = start(from, CropActivity.class);
        waitFor(() -> ((ImageView) crop.findViewById(R.id.crop_view)).getDrawable() != null);
        crop.findViewById(R.id.btn_save).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        return shadowOf(crop).getResultIntent();
    }

    /**
     * Opens the header's change_profile popup, found as the application's latest popup window, and
     * clicks each row whose MenuItem id matches. If nothing matches, nothing is clicked and no
     * error is raised.
     */
    private void profileMenu(int itemId) {
        drawer.getHeaderView(0).findViewById(R.id.change_profile).performClick();
        ListView list = (ListView) shadowOf(app()).getLatestPopupWindow().getContentView();
        for (int i = 0; i < list.getCount(); i++) {
            if (((android.view.MenuItem) list.getItemAtPosition(i)).getItemId() == itemId) {
                // The row index is passed as both position and id. getChildAt needs that row to be
                // laid out.
                list.performItemClick(list.getChildAt(i), i, i);
            }
        }
    }

    /**
     * Consumes the next Intent started by from, fails if there is none or it names another class,
     * then builds the activity through create, start and resume so its extras reach it.
     */
    private static <T extends Activity> T start(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /**
     * Scans every broadcast sent so far and keeps the last match, so older broadcasts with the
     * same action are passed over. It fails if none matched.
     */
    private static Intent lastBroadcast(String action) {
        Intent found = null;
        for (Intent i : shadowOf(app()).getBroadcastIntents()) {
            if (action.equals(i.getAction())) found = i;
        }
        assertNotNull(found);
        return found;
    }

    private static String string(int id) {
        return app().getString(id);
    }

    private static Application app() {
        return ApplicationProvider.getApplicationContext();
    }

    /**
     * Writes a 120 by 90 RGB image as PNG to a temp file, giving the crop screen real image bytes
     * to decode.
     */
    private static File picture() throws Exception {
        File file = File.createTempFile("picked", ".png");
        ImageIO.write(new BufferedImage(120, 90, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }

    /**
     * Sets the text directly, without key events.
     */
    private static void type(Activity activity, int id, String value) {
        ((TextView) activity.findViewById(id)).setText(value);
    }

    /**
     * Reads from drawer header view 0, so hostDrawer must have run first.
     */
    private String header(int id) {
        return text(drawer.getHeaderView(0), id);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
