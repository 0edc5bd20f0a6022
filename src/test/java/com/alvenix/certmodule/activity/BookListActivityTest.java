package com.alvenix.certmodule.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alvenix.certmodule.CertModuleApplication;
import com.alvenix.certmodule.Helper.DBHelper;
import com.alvenix.certmodule.R;
import com.alvenix.certmodule.TestSupport;
import com.alvenix.certmodule.activity.login.LoginActivity;
import com.alvenix.certmodule.entity.event.Event;
import com.alvenix.certmodule.utils.Preferences;
import com.alvenix.certmodule.view_holder.ErrorMessageViewHolder;
import com.alvenix.stubserver.StubApiServer;
import com.google.firebase.firestore.DocumentSnapshot;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** The cert book list (J19) of info_proc from the books the Firestore stand-in holds as the app starts. */
@RunWith(RobolectricTestRunner.class)
public class BookListActivityTest {
    /**
     * Set by newest's success listener, which only runs once the main looper is idled.
     */
    private DocumentSnapshot doc;

    private DocumentSnapshot newest() {
        // Takes the first document the info_proc books query returns; the listener fires on the
        // main looper, so idle must run before doc is read.
        DBHelper.books("info_proc").limit(1).get().addOnSuccessListener(q -> doc = q.getDocuments().get(0));
        TestSupport.idle();
        return doc;
    }

    /**
     * Rows are read as RecyclerView children, so row counts from the first child laid out, not
     * from the adapter position; the test scrolls back to the top before using row 0.
     */
    private static String text(RecyclerView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    @Test
    public void pagesLikesAndViews() {
        TestSupport.startServer();
        Preferences.setEventCode(CertModuleApplication.getInstance(), "info_proc");
        CertActivity host = Robolectric.buildActivity(CertActivity.class).setup().get();
        host.push(BookListActivity.class, null);
        BookListActivity a = Robolectric.buildActivity(BookListActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        TestSupport.idle();
        RecyclerView list = a.findViewById(R.id.list);
        // The first load shows ten books.
        assertEquals(10, list.getAdapter().getItemCount());
        assertEquals("정보처리기사 필기 한권으로 끝내기", text(list, 0, R.id.tv_title));

        // Bringing the tenth row into view makes the list load more, and it grows to 11 items.
        list.scrollToPosition(9);
        TestSupport.idle();
        assertEquals(11, list.getAdapter().getItemCount());
        list.scrollToPosition(0);
        TestSupport.idle();

        list.getChildAt(0).findViewById(R.id.btn_like).performClick();
        // While signed out, the like button sends the user to LoginActivity and leaves the badge
        // at 14.
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals("14", text(list, 0, R.id.tv_like_badge));

        TestSupport.signIn("reader@mail.example", "책벌레");
        list.getChildAt(0).findViewById(R.id.btn_like).performClick();
        TestSupport.idle();
        // Once signed in, the same click raises both the badge and the stored like_count to 15.
        assertEquals("15", text(list, 0, R.id.tv_like_badge));
        assertEquals(15L, (long) newest().getLong("like_count"));

        // each opening of the book's page counts one view
        View row = list.getChildAt(0);
        // Both the detail button and the row itself are clicked. The last intent started is an
        // ACTION_VIEW, and view_count is read back from the store.
        row.findViewById(R.id.btn_detail).performClick();
        row.performClick();
        TestSupport.idle();
        assertEquals(Intent.ACTION_VIEW, shadowOf(a).getNextStartedActivity().getAction());
        assertEquals(232L, (long) newest().getLong("view_count"));
    }

    @Test
    public void gosiListShowsNoBooksWhenTheServerIsDown() {
        StubApiServer server = TestSupport.startServer();
        Preferences.setProject(CertModuleApplication.Project.gosi);
        // The stored preference and the running application are both switched to gosi.
        CertModuleApplication.getInstance().setProject(CertModuleApplication.Project.gosi);
        boolean[] loaded = {false};
        // The handler's message marks that the event list has loaded; selectSubject only runs once
        // waitFor sees it.
        Event.setEvent(null, new Handler(Looper.getMainLooper(), msg -> loaded[0] = true));
        TestSupport.waitFor(() -> loaded[0]);
        CertModuleApplication.getInstance().selectSubject("edu_9", new ArrayList<>());
        // The server stops after the subject is chosen, so only the list's own request fails.
        server.stop();

        BookListActivity a = Robolectric.buildActivity(BookListActivity.class).setup().get();
        RecyclerView list = a.findViewById(R.id.list);
        // Waits until row 0 is no longer the loading row, then idles once more so the row that
        // replaces it is bound before it is read.
        TestSupport.waitFor(() -> list.getAdapter().getItemViewType(0) != ErrorMessageViewHolder.LOADING);
        TestSupport.idle();
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("추천 도서가 없습니다", text(list, 0, R.id.tv_err_msg_title));
    }
}
