/*
 * Simulates several users, each with their own phone, in shared study groups. phoneOf saves the
 * signed-in user's StudyGroup and Question objects from Realm into phones, signs out, wipes Realm
 * and restores the next user's copy; a user not seen before signs up and downloads the exam
 * instead. Screens are reached by clicking and then building the started Intent's activity through
 * start. Every controller built goes into open, so closeAll can destroy it before each user switch
 * and after each test. Messages sent while a user was away reach that user's phone when phoneOf
 * returns to them, replayed as pushes through CertFirebaseMessagingService.
 */
package com.alvenix.certmodule.chat.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.recyclerview.widget.RecyclerView;

import com.alvenix.certification_new_and.EventSelectActivity;
import com.alvenix.certification_new_and.MainActivity;
import com.alvenix.certification_new_and.adapter.MainMenuAdapter;
import com.alvenix.certification_new_and.entity.MainButton;
import com.alvenix.certmodule.CertModuleApplication;
import com.alvenix.certmodule.Helper.DBHelper;
import com.alvenix.certmodule.Helper.RealmHelper;
import com.alvenix.certmodule.R;
import com.alvenix.certmodule.TestSupport;
import com.alvenix.certmodule.chat.entity.CertMessageDisk;
import com.alvenix.certmodule.chat.entity.Kind;
import com.alvenix.certmodule.chat.entity.StudyGroup;
import com.alvenix.certmodule.entity.CSUser;
import com.alvenix.certmodule.entity.Question;
import com.alvenix.certmodule.service.CertFirebaseMessagingService;
import com.alvenix.certmodule.utils.Preferences;
import com.alvenix.stubserver.StubApiServer;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.stfalcon.chatkit.messages.MessageInput;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.realm.Realm;
import io.realm.RealmModel;

/** Each user has a phone: switching users signs one out and the other in and swaps the local (Realm) store. */
@RunWith(RobolectricTestRunner.class)
public class StudyGroupTest {
    /**
     * Keyed by email, this holds detached copies of one user's StudyGroup and Question objects,
     * taken when switching away from that user. Having a key also marks the user as already signed
     * up.
     */
    private final Map<String, List<RealmModel>> phones = new HashMap<>();
    /**
     * Holds every controller built through track, in creation order, and closeAll destroys them
     * newest first.
     */
    private final List<ActivityController<?>> open = new ArrayList<>();
    /**
     * The room list currently open. toChat delivers its new Intent here, so openRooms or groups
     * must have run before it.
     */
    private ActivityController<ChatRoomListActivity> rooms;
    /**
     * Kept so a test can stop the server and cut the network.
     */
    private StubApiServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        // info_proc becomes the current exam for every test unless a test changes it.
        Preferences.setEventCode(CertModuleApplication.getInstance(), "info_proc");
        // the question files a download starts from (the questions come with the update request)
        File file = File.createTempFile("questions", ".json");
        // An empty JSON array is uploaded under question_data/certification/ for info_proc and
        // net_admin, so a download of either exam finds a file.
        Files.write(file.toPath(), "[]".getBytes());
        for (String code : List.of("info_proc", "net_admin")) {
            FirebaseStorage.getInstance().getReference("question_data/certification/" + code + ".json").putFile(Uri.fromFile(file));
        }
    }

    @Test
    public void membersChatShareEditAndLeave() {
        phoneOf("a@test.com", "에이");
        StudyGroupChatActivity chat = createGroup();
        // The creator's room list already shows the new group in row 0.
        assertEquals("정처기 스터디", text(cell(list(rooms.get()), 0), R.id.title));
        send(chat, "안녕하세요");
        send(chat, "😀");

        phoneOf("b@test.com", "비");
        // b joins through the group list and the info screen, then sends a text, an emoji and a
        // shared question.
        chat = join();
        send(chat, "반갑습니다");
        send(chat, "👍");
        share(chat);
        // The popup opens from the action bar subtitle, and its list must hold one row here.
        StudyGroupChatPopupActivity popup = start(chat, StudyGroupChatPopupActivity.class, onlineButton(chat));
        assertEquals(1, list(popup).getAdapter().getItemCount());
        StudyGroupListActivity groups = groups();
        TestSupport.waitFor(() -> list(groups).getAdapter().getItemCount() == 1);
        // The group list, opened again from b's room list, must show two members once it loads.
        assertEquals("참여자 2명", text(cell(list(groups), 0), R.id.member_count));

        phoneOf("a@test.com", "에이");
        List<String> seen = messages(chat = enter());
        // The last seven entries are a's two messages, b's join notice, b's nick (shown on b's
        // first message), b's two messages, and the shared question's image as "[문제]".
        assertEquals(List.of("안녕하세요", "😀", "비님이 입장 하였습니다.", "비", "반갑습니다", "👍", "[문제]"), seen.subList(seen.size() - 7, seen.size()));
        // Tapping the first chat row's cell opens the edit screen, and typeDone submits the new
        // title.
        typeDone(start(chat, ModifyStudyGroupActivity.class, cell(list(chat), 0).findViewById(R.id.cell)), "정처기 합격반");
        String id = chat.studyGroup.realmGet$id();
        // The test waits until the rename is stored in Realm under the group's id.
        TestSupport.waitFor(() -> "정처기 합격반".equals(RealmHelper.getStudyGroup(id).realmGet$title()));

        phoneOf("b@test.com", "비");
        chat = enter();
        assertEquals("정처기 합격반", text(cell(list(rooms.get()), 0), R.id.title));
        // Leaving needs the confirm dialog's positive button, after which b's room list empties.
        chat.findViewById(R.id.btn_exit_study_group).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor(() -> list(rooms.get()).getAdapter().getItemCount() == 0);

        phoneOf("a@test.com", "에이");
        seen = messages(enter());
        // Back on a's phone, b's leave notice is the newest entry.
        assertEquals("비님이 퇴장 하였습니다.", seen.get(seen.size() - 1));
    }

    @Test
    public void emptyTitleIsRefusedAndAnInviteLinkLeadsToTheGroup() {
        phoneOf("a@test.com", "에이");
        StudyGroupChatActivity chat = createGroup();
        StudyGroupChatPopupActivity popup = start(chat, StudyGroupChatPopupActivity.class, onlineButton(chat));
        // Invite starts an ACTION_SEND share whose EXTRA_TEXT holds the link.
        popup.findViewById(R.id.btn_invite).performClick();
        TestSupport.idle();
        Intent share = shadowOf(popup).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());

        phoneOf("c@test.com", "씨");
        // The shared text is parsed as an ACTION_VIEW link, and the manifest must resolve it to
        // the room list.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(share.getStringExtra(Intent.EXTRA_TEXT)));
        assertEquals(ChatRoomListActivity.class.getName(),
                CertModuleApplication.getInstance().getPackageManager().resolveActivity(link, 0).activityInfo.name);
        // setClass pins the component so the room list is built with the link's data. The
        // controller becomes rooms and is tracked.
        rooms = track(Robolectric.buildActivity(ChatRoomListActivity.class, link.setClass(popup, ChatRoomListActivity.class)).setup());
        // The null click means the room list must start the info screen on its own from the link,
        // for c, a user new to the group.
        StudyGroupInfoActivity info = start(rooms.get(), StudyGroupInfoActivity.class, null);
        View page = info.findViewById(android.R.id.content);
        assertEquals("정처기 스터디", text(page, R.id.title));
        assertEquals("에이", text(page, R.id.nick));
        // c sees the group's title, the owner's nick and the join button's label.
        assertEquals(info.getString(R.string.into_study_group), text(page, R.id.btn_into_study_group));
    }

    @Test
    public void withNoExamChosenTheStudyGroupsAskForOneFirst() {
        // With the exam code empty, the study-group menu row starts exam selection instead of the
        // room list.
        Preferences.setEventCode(CertModuleApplication.getInstance(), "");
        assertEquals(EventSelectActivity.class.getName(), tapStudyGroups().getComponent().getClassName());
    }

    @Test
    public void pushedGroupMessageIsKeptUnread() {
        phoneOf("a@test.com", "에이");
        createGroup();
        phoneOf("b@test.com", "비");
        // b's join and message happen while a is away.
        send(join(), "오늘 모임 있나요?");

        phoneOf("a@test.com", "에이"); // the pushes for b's entry and message reach a's phone
        openRooms();
        View row = cell(list(rooms.get()), 0);
        // On a's return, phoneOf replays both as pushes, so a's row shows 2 unread and the latest
        // message text.
        assertEquals("2", text(row, R.id.unread_count));
        assertEquals("오늘 모임 있나요?", text(row, R.id.message));
    }

    @Test
    public void questionListHoldsOnlyTheCurrentExamsTests() {
        phoneOf("a@test.com", "에이");
        Question.downloadQuestion("net_admin"); // studied before
        // Questions for both net_admin and info_proc now sit in this phone's Realm.
        TestSupport.waitFor(() -> RealmHelper.isHaveQuestion("net_admin"));
        ExpandableListView list = track(Robolectric.buildActivity(QuestionListActivity.class).setup()).get().findViewById(R.id.list);
        ExpandableListAdapter tests = list.getExpandableListAdapter();
        assertEquals(3, tests.getGroupCount());
        // With three tests in the list, the first question of each must belong to info_proc, not
        // net_admin.
        for (int i = 0; i < 3; i++) assertEquals("info_proc", ((Question) tests.getChild(i, 0)).realmGet$event_code());
    }

    /** A shared question and a new group, each sent with the server out of reach. */
    @Test
    public void withTheServerOutOfReachCreatingAndSharingSaySo() {
        phoneOf("a@test.com", "에이");
        StudyGroupChatActivity chat = createGroup();
        // The info screen for a second group is opened before the server stops, so only the
        // sending steps run offline.
        StudyGroupInfoActivity info = newGroupInfo();
        server.stop();
        pick(chat);
        // Sharing a question offline must produce exactly one toast, error_network.
        TestSupport.waitFor(() -> ShadowToast.shownToastCount() == 1);
        assertEquals(chat.getString(R.string.error_network), ShadowToast.getTextOfLatestToast());
        View create = info.findViewById(R.id.btn_into_study_group);
        // Creating offline shows a second toast. The create button and the complete menu button
        // must then be enabled again for another try.
        create.performClick();
        TestSupport.waitFor(() -> ShadowToast.shownToastCount() == 2);
        assertTrue(create.isEnabled());
        assertTrue(info.completeMenuButton.isEnabled());
    }

    /** b, back in the group on a new phone, has read nothing there when six messages come in. */
    @Test
    public void aGroupOfUnreadMessagesOnlyOpensOnThem() {
        phoneOf("a@test.com", "에이");
        createGroup();
        phoneOf("b@test.com", "비");
        join();
        // The screens close first, then every StudyGroup is deleted from b's Realm. Joining again
        // writes the group anew.
        closeAll();
        Realm realm = Realm.getDefaultInstance(); // the new phone holds no group
        realm.beginTransaction();
        realm.where(StudyGroup.class).findAll().deleteAllFromRealm();
        realm.commitTransaction();
        StudyGroup group = join().studyGroup;
        String id = group.realmGet$id();
        // The owner is a, and is used as the sender so the messages look like a's.
        CSUser a = group.realmGet$owner();
        closeAll();
        openRooms();
        for (int i = 1; i <= 6; i++) { // as a's phone sends them
            CertMessageDisk message = new CertMessageDisk();
            message.realmSet$sender(a);
            message.realmSet$content("메시지 " + i);
            message.realmSet$kind(Kind.text.getValue());
            // Each message is written straight to the group's message node from toMap, while b's
            // room list is open and b is not in the chat.
            DBHelper.studyGroupMessages(id).push().setValue(message.toMap());
        }
        // All six count as unread. Entering shows a's nick once, then the six messages in order.
        TestSupport.waitFor(() -> "6".equals(text(cell(list(rooms.get()), 0), R.id.unread_count)));
        List<String> seen = messages(enter());
        assertEquals(List.of("에이", "메시지 1", "메시지 2", "메시지 3", "메시지 4", "메시지 5", "메시지 6"), seen.subList(seen.size() - 7, seen.size()));
    }

    /** b leaves while a's room list is open. */
    @Test
    public void aMemberWhoLeavesDropsOutOfTheOpenRoomList() {
        phoneOf("a@test.com", "에이");
        createGroup();
        phoneOf("b@test.com", "비");
        // b's uid is taken while b is signed in, because after switching back to a it is no longer
        // the current user.
        String b = FirebaseAuth.getInstance().getCurrentUser().getUid();
        String id = join().studyGroup.realmGet$id();
        phoneOf("a@test.com", "에이");
        openRooms();
        assertEquals("2", text(cell(list(rooms.get()), 0), R.id.member_count));
        DBHelper.leaveStudyGroup(id, b); // what b's phone writes as b leaves
        // idle lets the open list update the member count from 2 to 1 without being reopened.
        TestSupport.idle();
        assertEquals("1", text(cell(list(rooms.get()), 0), R.id.member_count));
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void emojiKeepTheirSizeOnADenseScreen() {
        phoneOf("a@test.com", "에이");
        createGroup();
        phoneOf("b@test.com", "비");
        StudyGroupChatActivity chat = join();
        send(chat, "👍");
        float size = chat.getResources().getDimension(R.dimen.chat_message_emoji_size);
        // The delta is 0, so any scaling applied on top of the dimension fails the check.
        assertEquals(size, textSize(chat, "👍"), 0);
        phoneOf("a@test.com", "에이");
        assertEquals(size, textSize(enter(), "👍"), 0);
    }

    /** On a small screen a scrolls down to b's group and back up to c's before b's user has loaded. */
    @Test
    @Config(qualifiers = "h250dp")
    public void aRowScrolledBackShowsItsOwnGroupsHost() {
        phoneOf("b@test.com", "비");
        createGroup();
        phoneOf("c@test.com", "씨");
        createGroup();
        phoneOf("a@test.com", "에이");
        // Both groups carry the same title, so join's check on row 0 holds whichever group it is.
        join();
        StudyGroupListActivity groups = groups();
        RecyclerView list = list(groups);
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 2);
        // One holder is bound to position 1 and then back to 0 before idle, as a row scrolled away
        // and back would be. Any load still pending for position 1 must not change the row.
        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(row, 1);
        list.getAdapter().bindViewHolder(row, 0);
        TestSupport.idle();
        StudyGroupInfoActivity info = start(groups, StudyGroupInfoActivity.class, row.itemView.findViewById(R.id.cell));
        // The info screen opened from the rebound row must show c's nick, so row 0 belongs to c's
        // group.
        assertEquals("씨", text(info.findViewById(android.R.id.content), R.id.nick));
    }

    /** Puts the user's phone in hand (a new one downloads the exam); pushes for messages since then arrive. */
    private void phoneOf(String email, String nick) {
        // Screens close before Realm is wiped and the user changes.
        closeAll();
        FirebaseAuth auth = FirebaseAuth.getInstance();
        Realm realm = Realm.getDefaultInstance();
        // The store is saved only when someone is signed in. copyFromRealm detaches copies so they
        // survive deleteAll, and then the user is signed out of Firebase and of the app.
        if (auth.getCurrentUser() != null) {
            List<RealmModel> store = new ArrayList<>(realm.copyFromRealm(realm.where(StudyGroup.class).findAll()));
            store.addAll(realm.copyFromRealm(realm.where(Question.class).findAll()));
            phones.put(auth.getCurrentUser().getEmail(), store);
            auth.signOut();
            CertModuleApplication.getInstance().logout();
        }
        // In one transaction, Realm is wiped and then refilled with the next user's saved objects,
        // or nothing for a new user.
        realm.beginTransaction();
        realm.deleteAll();
        for (RealmModel object : phones.getOrDefault(email, List.of())) realm.copyToRealmOrUpdate(object);
        realm.commitTransaction();
        // A user not in phones is new: they sign up, download the info_proc questions and wait for
        // them. They return early with no pushes to replay, since they are in no group.
        if (!phones.containsKey(email)) {
            TestSupport.signIn(email, nick);
            Question.downloadQuestion("info_proc");
            TestSupport.waitFor(() -> RealmHelper.getQuestionList("info_proc").size() > 0);
            return;
        }
        // A returning user signs in with "password1", the password this test expects their account
        // to have.
        auth.signInWithEmailAndPassword(email, "password1");
        TestSupport.waitFor(() -> auth.getCurrentUser() != null);
        // For each restored group, every stored message is read once and pushed. idle after each
        // listener lets its callback finish before the next group.
        for (StudyGroup group : realm.copyFromRealm(realm.where(StudyGroup.class).findAll())) {
            DBHelper.studyGroupMessages(group.realmGet$id()).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot snapshot) {
                    for (DataSnapshot message : snapshot.getChildren()) push(group.realmGet$id(), message.getKey());
                }

                @Override
                public void onCancelled(DatabaseError error) {
                }
            });
            TestSupport.idle();
        }
    }

    /** A data push for a group message, to the service the manifest registers for it. */
    private static void push(String groupId, String messageId) {
        // The MESSAGING_EVENT Intent is scoped to this package, and the manifest must resolve it
        // to CertFirebaseMessagingService.
        Intent push = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(CertModuleApplication.getInstance().getPackageName());
        assertEquals(CertFirebaseMessagingService.class.getName(),
                CertModuleApplication.getInstance().getPackageManager().resolveService(push, 0).serviceInfo.name);
        push.putExtra("study_group_id", groupId).putExtra("message_id", messageId);
        // The service starts with flags 0 and start id 1, and the test waits until Realm holds the
        // message.
        Robolectric.buildService(CertFirebaseMessagingService.class, push).create().startCommand(0, 1);
        TestSupport.waitFor(() -> RealmHelper.isWritedMessage(groupId, messageId));
    }

    /** Closes the open screens, newest first (the Realm store, static, would keep their listeners). */
    @After
    public void closeAll() {
        // Screens opened later are destroyed first, each through pause, stop and destroy, with
        // idle after each. This also runs after every test.
        for (int i = open.size() - 1; i >= 0; i--) {
            open.get(i).pause().stop().destroy();
            TestSupport.idle();
        }
        open.clear();
    }

    private void openRooms() {
        // The room list is started from the main menu row's Intent and replaces rooms.
        rooms = track(Robolectric.buildActivity(ChatRoomListActivity.class, tapStudyGroups()).setup());
        TestSupport.idle();
    }

    /** The main menu's study-group row: what it starts. */
    private Intent tapStudyGroups() {
        MainActivity main = track(Robolectric.buildActivity(MainActivity.class).setup()).get();
        // A view holder built from MainMenuAdapter and given a MainButton whose iconRes is
        // "study_group" stands for the menu row. Clicking it yields what it started: the room
        // list, or exam selection when no exam is set.
        MainMenuAdapter.MainMenuViewHolder button = new MainMenuAdapter(main).onCreateViewHolder(new FrameLayout(main), 0);
        MainButton studyGroup = new MainButton();
        studyGroup.iconRes = "study_group";
        button.setData(main, studyGroup);
        button.itemView.performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    /** The room list's "add" menu: all groups. */
    private StudyGroupListActivity groups() {
        openRooms();
        // The room list's add menu item opens the list of all groups.
        shadowOf(rooms.get()).clickMenuItem(R.id.add_study_group);
        return start(rooms.get(), StudyGroupListActivity.class, null);
    }

    /** Makes "정처기 스터디"; the empty title is refused on the way. */
    private StudyGroupChatActivity createGroup() {
        return toChat(newGroupInfo());
    }

    /** The group list's way to the info screen of a new "정처기 스터디". */
    private StudyGroupInfoActivity newGroupInfo() {
        StudyGroupListActivity groups = groups();
        MakeStudyGroupActivity titleStep = start(groups, MakeStudyGroupActivity.class, groups.findViewById(R.id.btnMake));
        // An empty title submitted with done must leave the next item disabled and start nothing.
        typeDone(titleStep, "");
        // A fresh MenuBuilder lets the test read the next item's enabled state as
        // onPrepareOptionsMenu leaves it.
        Menu menu = new MenuBuilder(titleStep);
        titleStep.onCreateOptionsMenu(menu);
        titleStep.onPrepareOptionsMenu(menu);
        assertFalse(menu.findItem(R.id.next).isEnabled());
        assertEquals(null, shadowOf(titleStep).peekNextStartedActivity());
        typeDone(titleStep, "정처기 스터디");
        // A real title starts a second MakeStudyGroupActivity for the description, and its next
        // item leads to the info screen.
        MakeStudyGroupActivity descStep = start(titleStep, MakeStudyGroupActivity.class, null);
        ((EditText) descStep.findViewById(R.id.edit_text)).setText("매일 한 문제");
        shadowOf(descStep).clickMenuItem(R.id.next);
        return start(descStep, StudyGroupInfoActivity.class, null);
    }

    private StudyGroupChatActivity join() {
        StudyGroupListActivity groups = groups();
        // The user's room list must be empty at first, meaning no group yet. The group list may
        // load later, so its first row is waited for.
        assertEquals(0, list(rooms.get()).getAdapter().getItemCount());
        TestSupport.waitFor(() -> list(groups).getAdapter().getItemCount() > 0);
        View row = cell(list(groups), 0);
        assertEquals("정처기 스터디", text(row, R.id.title));
        return toChat(start(groups, StudyGroupInfoActivity.class, row.findViewById(R.id.cell)));
    }

    /** The info screen's button; it goes back to the room list (CLEAR_TOP), which opens the group's chat. */
    private StudyGroupChatActivity toChat(StudyGroupInfoActivity info) {
        // The click starts its Intent after asynchronous work, hence the wait. The Intent is
        // delivered to the room list as a new Intent, and the chat that the room list then starts
        // is built.
        info.findViewById(R.id.btn_into_study_group).performClick();
        TestSupport.waitFor(() -> shadowOf(info).peekNextStartedActivity() != null);
        rooms.newIntent(shadowOf(info).getNextStartedActivity());
        return start(rooms.get(), StudyGroupChatActivity.class, null);
    }

    private StudyGroupChatActivity enter() {
        openRooms();
        // Reopens the room list and enters the group in row 0.
        return start(rooms.get(), StudyGroupChatActivity.class, cell(list(rooms.get()), 0).findViewById(R.id.cell));
    }

    /** Picks the first question of the newest test and sends it. */
    private void share(StudyGroupChatActivity chat) {
        pick(chat);
        // After picking, the test waits until the chat shows the shared question as "[문제]".
        TestSupport.waitFor(() -> messages(chat).contains("[문제]"));
    }

    /** Picks the first question of the newest test to share. */
    private void pick(StudyGroupChatActivity chat) {
        MessageInput input = chat.findViewById(R.id.input);
        // The MessageInput's child 0 opens the question picker.
        QuestionListActivity pick = start(chat, QuestionListActivity.class, input.getChildAt(0));
        ExpandableListView questions = pick.findViewById(R.id.list);
        questions.expandGroup(0);
        // Group 0 is expanded and its first child's check button clicked. The picker must finish,
        // and its result is fed back to the chat under the for-result Intent.
        questions.getExpandableListAdapter().getChildView(0, 0, false, null, questions).findViewById(R.id.btn_check).performClick();
        assertTrue(pick.isFinishing());
        shadowOf(chat).receiveResult(shadowOf(chat).getNextStartedActivityForResult().intent,
                shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
    }

    /** Clicks the view (if any) and starts the activity that opened. */
    private <T extends Activity> T start(Activity from, Class<T> type, View click) {
        if (click != null) click.performClick();
        // The start is waited for, not asserted at once, because some screens start only after
        // asynchronous work. The Intent is then consumed, its class checked, and the activity
        // built, tracked and idled.
        TestSupport.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = track(Robolectric.buildActivity(type, intent).setup()).get();
        TestSupport.idle();
        return activity;
    }

    private <T extends Activity> ActivityController<T> track(ActivityController<T> controller) {
        open.add(controller);
        return controller;
    }

    private static void typeDone(Activity activity, String text) {
        EditText edit = activity.findViewById(R.id.edit_text);
        edit.setText(text);
        // onEditorAction with IME_ACTION_DONE acts like the keyboard's done key.
        edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
        TestSupport.idle();
    }

    private static void send(StudyGroupChatActivity chat, String text) {
        MessageInput input = chat.findViewById(R.id.input);
        input.getInputEditText().setText(text);
        // The MessageInput's child 1 is clicked to send the text.
        input.getChildAt(1).performClick();
        TestSupport.idle();
    }

    private static View onlineButton(StudyGroupChatActivity chat) {
        return chat.getSupportActionBar().getCustomView().findViewById(R.id.tvSubTitle);
    }

    private static RecyclerView list(Activity activity) {
        return activity.findViewById(R.id.rv_list);
    }

    /** The row at the position, bound. */
    private static View cell(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        // A fresh holder of the item's view type is created and bound, so any row can be read even
        // if it is not laid out. The holder is never attached to the list.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    /** The text size of the message with this text. */
    private static float textSize(StudyGroupChatActivity chat, String message) {
        RecyclerView list = chat.findViewById(R.id.messagesList);
        // Returns the first message row whose text matches. If none matches, it throws an
        // AssertionError naming the message.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            TextView text = cell(list, i).findViewById(R.id.messageText);
            if (text != null && message.equals(text.getText().toString())) return text.getTextSize();
        }
        throw new AssertionError(message);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** What the chat shows, oldest first: the nicks shown, message texts, "[문제]" for a shared question's image. */
    private static List<String> messages(StudyGroupChatActivity chat) {
        RecyclerView list = chat.findViewById(R.id.messagesList);
        List<String> shown = new ArrayList<>();
        // Adapter positions run newest first, so walking from the last index gives oldest first.
        for (int i = list.getAdapter().getItemCount() - 1; i >= 0; i--) {
            View row = cell(list, i);
            TextView nick = row.findViewById(R.id.messageUserNick);
            TextView text = row.findViewById(R.id.messageText);
            // Each row adds its visible nick, then its text, then "[문제]" if it has an image. b's
            // first message, for example, adds "비" and then "반갑습니다".
            if (nick != null && nick.getVisibility() == View.VISIBLE) shown.add(nick.getText().toString());
            if (text != null) shown.add(text.getText().toString());
            if (row.findViewById(R.id.imageView) != null) shown.add("[문제]");
        }
        return shown;
    }
}
