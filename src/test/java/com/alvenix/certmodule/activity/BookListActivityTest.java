package com.alvenix.certmodule.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alvenix.certmodule.CertModuleApplication;
import com.alvenix.certmodule.Helper.DBHelper;
import com.alvenix.certmodule.R;
import com.alvenix.certmodule.TestSupport;
import com.alvenix.certmodule.activity.login.LoginActivity;
import com.alvenix.certmodule.utils.Preferences;
import com.google.firebase.firestore.DocumentSnapshot;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/** The cert book list (J19); Firestore holds only the books seeded here. */
@RunWith(RobolectricTestRunner.class)
public class BookListActivityTest {
    private DocumentSnapshot doc;

    private static void seedBook(String isbn, String event, int day) {
        Map<String, Object> book = new HashMap<>();
        book.put("title", "책" + day);
        book.put("sub_title", "");
        book.put("isbn13", isbn);
        book.put("url", "https://books.example/" + isbn);
        book.put("price", "20000 → 18000");
        book.put("like_count", 5L);
        Map<String, Object> codes = new HashMap<>();
        codes.put(event, true);
        book.put("event_code", codes);
        book.put("date", new Date(1500000000000L + day * 86400000L));
        DBHelper.book(isbn).set(book);
    }

    private DocumentSnapshot newest() {
        DBHelper.books("info_proc").limit(1).get().addOnSuccessListener(q -> doc = q.getDocuments().get(0));
        TestSupport.idle();
        return doc;
    }

    private static String text(RecyclerView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    @Test
    public void pagesLikesAndViews() {
        TestSupport.startServer();
        Preferences.setEventCode(CertModuleApplication.getInstance(), "info_proc");
        for (int day = 1; day <= 12; day++) {
            seedBook("97800000000" + (10 + day), "info_proc", day);
        }
        seedBook("9790000000001", "net_admin", 20);
        CertActivity host = Robolectric.buildActivity(CertActivity.class).setup().get();
        host.push(BookListActivity.class, null);
        BookListActivity a = Robolectric.buildActivity(BookListActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        TestSupport.idle();
        RecyclerView list = a.findViewById(R.id.list);
        assertEquals(10, list.getAdapter().getItemCount());
        assertEquals("책12", text(list, 0, R.id.tv_title));

        list.scrollToPosition(9);
        TestSupport.idle();
        assertEquals(12, list.getAdapter().getItemCount());
        list.scrollToPosition(0);
        TestSupport.idle();

        list.getChildAt(0).findViewById(R.id.btn_like).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals("5", text(list, 0, R.id.tv_like_badge));

        TestSupport.signIn("reader@mail.example", "책벌레");
        list.getChildAt(0).findViewById(R.id.btn_like).performClick();
        TestSupport.idle();
        assertEquals("6", text(list, 0, R.id.tv_like_badge));
        assertEquals(6L, (long) newest().getLong("like_count"));

        // each opening of the book's page counts one view
        View row = list.getChildAt(0);
        row.findViewById(R.id.btn_detail).performClick();
        row.performClick();
        TestSupport.idle();
        assertEquals(Intent.ACTION_VIEW, shadowOf(a).getNextStartedActivity().getAction());
        assertEquals(2L, (long) newest().getLong("view_count"));
    }
}
