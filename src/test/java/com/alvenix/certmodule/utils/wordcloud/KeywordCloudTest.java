/*
 * Drives the keyword screen against the stub server for the "info_proc" event. The expected
 * keywords are fetched straight from the server and compared with both the list views and the
 * string the word-cloud page reads through its JavaScript bridge. This is done for the first tab
 * and again after selecting the second. A word tap is then simulated through the bridge, and the
 * test checks that it opens the test screen with exactly that word's questions.
 */
package com.alvenix.certmodule.utils.wordcloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.alvenix.certmodule.R;
import com.alvenix.certmodule.TestSupport;
import com.alvenix.certmodule.activity.KeywordSelectActivity;
import com.alvenix.certmodule.activity.TestActivity;
import com.alvenix.certmodule.entity.Question;
import com.alvenix.certmodule.utils.Preferences;
import com.alvenix.stubserver.StubApiServer;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class KeywordCloudTest {

    @Test
    public void keywordScreenListsAndCloudsEachSubjectsWordsAndATappedWordStartsItsTest() throws Exception {
        StubApiServer server = TestSupport.startServer();
        // The event code is stored before the activity is built, because the screen's keywords are
        // expected to be those of "info_proc".
        Preferences.setEventCode(ApplicationProvider.getApplicationContext(), "info_proc");
        JsonObject keywords;
        // The same endpoint the screen uses supplies the expected words, keyed by subject ("1",
        // "2"). Each entry holds a word "w" and a count "c".
        try (InputStream in = new URL(server.getBaseUrl() + "api/v5/question/keyword/info_proc/0000").openStream()) {
            keywords = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }

        KeywordSelectActivity activity = Robolectric.buildActivity(KeywordSelectActivity.class).setup().get();
        // The cloud view is not there right after setup, so the test polls until it appears.
        TestSupport.waitFor(() -> activity.findViewById(R.id.cloud_view) != null);
        WordCloudView cloud = activity.findViewById(R.id.cloud_view);
        // The bridge object is registered on the web view as "jsinterface". Calling it here stands
        // in for calls from the page's script.
        JavascriptInterface page = (JavascriptInterface) shadowOf(cloud).getJavascriptInterface("jsinterface");
        assertEquals("file:///android_asset/wordcloud.html", shadowOf(cloud).getLastLoadedUrl());
        // The first tab shows subject "1"; selecting tab index 1 switches to subject "2".
        assertShown(activity, page, keywords.getAsJsonArray("1"));
        ((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(1).select();
        // The queued work after the tab selection must run before the views are read again.
        TestSupport.idle();
        assertShown(activity, page, keywords.getAsJsonArray("2"));

        // the page reports a tapped word through the bridge
        JsonObject word = keywords.getAsJsonArray("2").get(0).getAsJsonObject();
        String keyword = word.get("w").getAsString();
        page.onClickWord(keyword);
        // A one-element array lets the polling lambda keep the intent it found.
        Intent[] started = new Intent[1];
        TestSupport.waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(TestActivity.class.getName(), started[0].getComponent().getClassName());
        List<Question> questions = new Gson().fromJson(started[0].getStringExtra("questions"), new TypeToken<List<Question>>() {}.getType());
        // The tapped word's count "c" must equal the number of questions handed to TestActivity.
        assertEquals(word.get("c").getAsInt(), questions.size());
        for (Question q : questions) {
            // The combined question and choice text is the failure message, so a failing question
            // shows its text.
            assertTrue(q.question + q.exam1 + q.exam2 + q.exam3 + q.exam4 + q.exam5, (q.question + q.exam1 + q.exam2 + q.exam3 + q.exam4 + q.exam5).contains(keyword));
        }
    }

    /** The list page shows the first words with their counts; the cloud page gets every word and count. */
    private static void assertShown(KeywordSelectActivity activity, JavascriptInterface page, JsonArray words) {
        String list = texts(activity.findViewById(R.id.rv_list));
        String cloud = page.getCloudString();
        for (int i = 0; i < words.size(); i++) {
            JsonObject o = words.get(i).getAsJsonObject();
            // Only the first five words are checked in the list. They must appear as
            // "word|count문제|", which matches how texts joins adjacent TextViews.
            if (i < 5) assertTrue(list, list.contains(o.get("w").getAsString() + "|" + o.get("c").getAsString() + "문제|"));
            assertTrue(cloud, cloud.contains("\"w\":\"" + o.get("w").getAsString() + "\",\"c\":" + o.get("c").getAsString()));
        }
    }

    /**
     * Walks the view tree depth first and appends each TextView's text followed by '|'. For
     * example, rows "DB" and "3문제" give "DB|3문제|".
     */
    private static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        if (v instanceof TextView) sb.append(((TextView) v).getText()).append('|');
        // The loop condition checks for ViewGroup first, so a view that isn't a group adds no
        // children.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) sb.append(texts(((ViewGroup) v).getChildAt(i)));
        return sb.toString();
    }
}
