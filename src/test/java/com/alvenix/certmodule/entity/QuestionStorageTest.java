/*
 * Checks that the cert catalogue and the question data end up in Realm. The app's raw intro text
 * is stored through Event.setEvent and then read back as groups, events and subjects. Questions
 * are then fetched from the stub server with Ion and passed to Question.insertAndUpdateQuestion
 * twice: first the questions, then one answer change and one result for a single question. The
 * stub server must be running before the Ion request.
 */
package com.alvenix.certmodule.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alvenix.certmodule.CFCommon;
import com.alvenix.certmodule.CertModuleApplication;
import com.alvenix.certmodule.Helper.RealmHelper;
import com.alvenix.certmodule.Helper.UrlHelper;
import com.alvenix.certmodule.R;
import com.alvenix.certmodule.TestSupport;
import com.alvenix.certmodule.entity.event.CertGroup;
import com.alvenix.certmodule.entity.event.Event;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.koushikdutta.ion.Ion;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import io.realm.Realm;

/** The catalogue and question storage the study jobs read: the app's raw intro data and a server update. */
@RunWith(RobolectricTestRunner.class)
public class QuestionStorageTest {

    @Test
    public void rawCatalogueAndQuestionUpdatesAreStored() throws Exception {
        TestSupport.startServer();
        CertModuleApplication app = CertModuleApplication.getInstance();
        // The catalogue must be stored before the Realm queries below, which read only what this
        // call wrote.
        Event.setEvent(CFCommon.getStringFromTxtFile(app, R.raw.intro_cert));

        Realm realm = Realm.getDefaultInstance();
        CertGroup total = realm.where(CertGroup.class).equalTo("code", "total").findFirst();
        // The "total" group must list 3 events and the "it" group 2, so events belong to more than
        // one group.
        assertEquals(3, total.events.size());
        assertEquals(2, realm.where(CertGroup.class).equalTo("code", "it").findFirst().events.size());
        Event info = Event.event("info_proc");
        assertEquals(3, info.getSubjects().size());
        assertEquals(60, info.getQuestion_count());
        assertEquals("데이터베이스 구축", info.getSubjects().get(1).realmGet$title());

        JsonObject request = new JsonObject();
        request.addProperty("event_code", "info_proc");
        String body = Ion.with(app).load(UrlHelper.certApi + "get_question_update_info").setJsonObjectBody(request).asString().get();
        JsonArray questions = JsonParser.parseString(body).getAsJsonObject().getAsJsonArray("questions");
        // The first question's idx is reused in both JSON arrays below, so the update and the
        // result land on a row that was just inserted.
        long idx = questions.get(0).getAsJsonObject().get("idx").getAsLong();
        JsonArray updates = JsonParser.parseString("[{\"idx\":" + idx + ",\"after\":\"4\"}]").getAsJsonArray();
        JsonArray results = JsonParser.parseString("[{\"idx\":" + idx + ",\"try\":10,\"try_answer\":4}]").getAsJsonArray();
        // Order matters: the rows are inserted first, and the second call then changes the answer
        // and the try counts of a row that already exists.
        Question.insertAndUpdateQuestion(questions, null, null);
        Question.insertAndUpdateQuestion(null, updates, results);

        assertTrue(RealmHelper.isHaveQuestion("info_proc"));
        Question stored = RealmHelper.getQuestion(idx);
        assertEquals("4", stored.realmGet$answer());
        assertEquals(10, stored.realmGet$try_quest());
        // 0.4 is try_answer 4 divided by try 10, both from the results array.
        assertEquals(0.4f, stored.realmGet$answer_rate(), 0.001f);
        // The count must still equal the server list, so the update call adds no rows.
        assertEquals(questions.size(), realm.where(Question.class).equalTo("event_code", "info_proc").findAll().size());
    }
}
