/*
 * Drives the chat screen under Robolectric against a stub API server. It opens the screen the way
 * the main menu's chat button does, sends messages through the input's send control, and reads the
 * message list back by binding each adapter position into a new view holder. The first test walks
 * two accounts through one room, checking paging, newest-first order, nicknames, avatars, the
 * notification dialog and the move to log-in once signed out. The second checks that the dialog
 * reports OFF once the server is stopped. Each test starts its server and signs in before any
 * screen is opened.
 */
package com.alvenix.certmodule.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alvenix.certification_new_and.MainActivity;
import com.alvenix.certification_new_and.adapter.MainMenuAdapter;
import com.alvenix.certification_new_and.entity.MainButton;
import com.alvenix.certmodule.CertModuleApplication;
import com.alvenix.certmodule.R;
import com.alvenix.certmodule.TestSupport;
import com.alvenix.certmodule.activity.login.LoginActivity;
import com.alvenix.certmodule.utils.Preferences;
import com.alvenix.stubserver.StubApiServer;
import com.google.firebase.auth.FirebaseAuth;
import com.stfalcon.chatkit.messages.MessageInput;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {

    @Test
    public void twoUsersChatInTheExamRoomAndToggleItsNotification() {
        TestSupport.startServer();
        Preferences.setEventCode(CertModuleApplication.getInstance(), "info_proc");
        TestSupport.signIn("a@test.com", "에이");
        ActivityController<ChatActivity> chat = openChat();
        // The event code was set with an underscore, and the screen receives the room code with a
        // hyphen.
        assertEquals("info-proc", chat.get().getIntent().getStringExtra("room_code"));
        // Twenty-five messages are more than the 20 a newly opened screen shows, so the second
        // account has a page left to load when it scrolls.
        for (int i = 1; i <= 25; i++) send(chat.get(), "a" + i);
        TestSupport.waitFor(() -> texts(chat.get()).size() == 25);

        // the first visit subscribed the room's topic; the toggle reads its state and switches it
        assertEquals("현재 채팅 알림: ON\n알림을 받으시겠습니까?", toggle(chat.get(), DialogInterface.BUTTON_NEGATIVE));
        // Each dialog's message is read before its button is pressed. So this OFF is the state
        // left by the negative answer above, and the ON below comes from this positive answer: the
        // buttons set the state rather than flip it.
        assertEquals("현재 채팅 알림: OFF\n알림을 받으시겠습니까?", toggle(chat.get(), DialogInterface.BUTTON_POSITIVE));
        assertEquals("현재 채팅 알림: ON\n알림을 받으시겠습니까?", toggle(chat.get(), DialogInterface.BUTTON_POSITIVE));
        // The first screen is torn down before the account changes, and each account opens a new
        // screen through the menu.
        chat.pause().stop().destroy();

        // A null email only signs out, so the next signIn starts with no user signed in.
        switchUser(null);
        TestSupport.signIn("b@test.com", "비");
        ActivityController<ChatActivity> chatB = openChat();
        // Of the 25 messages only the newest 20 are loaded, newest first, so position 0 holds
        // "a25".
        TestSupport.waitFor(() -> texts(chatB.get()).size() == 20);
        assertEquals("a25", texts(chatB.get()).get(0));
        assertEquals("에이", nick(chatB.get(), 0));
        send(chatB.get(), "b1");
        // The new message goes to the top, growing the list from 20 to 21.
        TestSupport.waitFor(() -> texts(chatB.get()).size() == 21);
        // scrolling up to the oldest loaded message fetches the page before it
        messages(chatB.get()).scrollToPosition(messages(chatB.get()).getAdapter().getItemCount() - 1);
        // The page before holds the remaining five of the 25 messages, so 21 + 5 = 26 entries.
        TestSupport.waitFor(() -> texts(chatB.get()).size() == 26);
        List<String> expected = new ArrayList<>();
        expected.add("b1");
        // The expected order is newest first: b1, then a25 down to a1.
        for (int i = 25; i >= 1; i--) expected.add("a" + i);
        assertEquals(expected, texts(chatB.get()));
        chatB.pause().stop().destroy();

        switchUser("a@test.com");
        ActivityController<ChatActivity> chatA = openChat();
        TestSupport.waitFor(() -> texts(chatA.get()).size() == 20);
        assertEquals("b1", texts(chatA.get()).get(0));
        assertEquals("비", nick(chatA.get(), 0));
        // The other account's row at position 0 must carry a loaded avatar image, not just the
        // nickname.
        assertTrue(avatar(chatA.get(), 0).getDrawable() != null);

        // The user is signed out while the screen stays open, so the next send runs with no
        // current user.
        switchUser(null);
        send(chatA.get(), "c1");
        // A send with no user starts the log-in screen instead of posting.
        Intent login = shadowOf(chatA.get()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
    }

    @Test
    public void notificationStateReadsOffWhenTheServerCannotBeReached() {
        StubApiServer server = TestSupport.startServer();
        Preferences.setEventCode(CertModuleApplication.getInstance(), "info_proc");
        TestSupport.signIn("a@test.com", "에이");
        ActivityController<ChatActivity> chat = openChat();
        // The server is stopped after the screen opened, so the state lookup behind the menu item
        // cannot reach it, and the dialog must then report OFF.
        server.stop();
        assertEquals("현재 채팅 알림: OFF\n알림을 받으시겠습니까?", toggle(chat.get(), DialogInterface.BUTTON_NEGATIVE));
    }

    /**
     * Opens the chat the way a user does. It builds the main activity, binds a menu holder to a
     * button whose icon resource name is "btn_chat", clicks it, and builds ChatActivity from the
     * intent that click started, so the room extras come from the menu code. The idle call lets
     * pending work run before the controller is returned.
     */
    private static ActivityController<ChatActivity> openChat() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MainMenuAdapter adapter = new MainMenuAdapter(main);
        // A bare FrameLayout is the parent and 0 the view type, and only the holder's click
        // handling is used.
        MainMenuAdapter.MainMenuViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(main), 0);
        MainButton button = new MainButton();
        button.iconRes = "btn_chat";
        holder.setData(main, button);
        holder.itemView.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        ActivityController<ChatActivity> chat = Robolectric.buildActivity(ChatActivity.class, intent).setup();
        TestSupport.idle();
        return chat;
    }

    /** Signs the current user out as the drawer's log-out does, then signs the given account back in. */
    private static void switchUser(String email) {
        FirebaseAuth.getInstance().signOut();
        CertModuleApplication.getInstance().logout();
        // Any given email is signed in with the fixed password, and the method waits until
        // Firebase reports a current user.
        if (email != null) {
            FirebaseAuth.getInstance().signInWithEmailAndPassword(email, "password1");
            TestSupport.waitFor(() -> FirebaseAuth.getInstance().getCurrentUser() != null);
        }
        TestSupport.idle();
    }

    /**
     * Types the text into the MessageInput, then clicks the child whose label is the send label.
     * If no child has that label, nothing is sent and the text stays in the field.
     */
    private static void send(ChatActivity activity, String text) {
        MessageInput input = activity.findViewById(R.id.input);
        input.getInputEditText().setText(text);
        for (int i = 0; i < input.getChildCount(); i++) {
            if ("전송".equals(((TextView) input.getChildAt(i)).getText().toString())) input.getChildAt(i).performClick();
        }
        TestSupport.idle();
    }

    /**
     * Opens the notification menu item, waits until its alert dialog is showing, and captures the
     * dialog message before pressing the given button.
     */
    private static String toggle(ChatActivity activity, int which) {
        shadowOf(activity).clickMenuItem(R.id.menu_change_notification);
        TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        String message = shadowOf(dialog).getMessage().toString();
        dialog.getButton(which).performClick();
        TestSupport.idle();
        // Clearing the latest dialog keeps the next call's wait from being met by this, already
        // handled, dialog.
        ShadowAlertDialog.reset();
        return message;
    }

    private static RecyclerView messages(ChatActivity activity) {
        return activity.findViewById(R.id.messagesList);
    }

    /** The message texts in the list, newest first, laid out in a tall window. */
    private static List<String> texts(ChatActivity activity) {
        RecyclerView list = messages(activity);
        List<String> texts = new ArrayList<>();
        // Every adapter position is bound, not only those on screen. Positions whose row has no
        // message text view are left out, so the count is of messages only.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = row(list, i);
            TextView text = row.findViewById(R.id.messageText);
            if (text != null) texts.add(text.getText().toString());
        }
        return texts;
    }

    /**
     * Creates and binds a holder for the position outside the list's own recycling, so reading a
     * row does not depend on scrolling or layout.
     */
    private static View row(RecyclerView list, int position) {
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(position));
        list.getAdapter().bindViewHolder(holder, position);
        return holder.itemView;
    }

    /**
     * Reads the sender nickname shown on the row at the position.
     */
    private static String nick(ChatActivity activity, int position) {
        return ((TextView) row(messages(activity), position).findViewById(R.id.messageUserNick)).getText().toString();
    }

    /**
     * Returns the avatar image view of the row at the position, so callers can check whether a
     * drawable was set.
     */
    private static ImageView avatar(ChatActivity activity, int position) {
        return row(messages(activity), position).findViewById(R.id.messageUserAvatar);
    }
}
