// Stand-in for the app's API server data (not served): the cert and gosi catalogues, the question bank and the
// gosi book list that StubApiServer answers from, and what the other services hold as the app starts (cert
// books, notices). Read from cert.json and gosi.json beside this file; each question is made from its subject's
// terms (term, description, answer rate %, optionally {"image": true, "print_content": html} for the questions
// on that term).
package com.alvenix.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

class QuestionBank {
    final JsonObject certInfo;   // get_info "info"; the same as R.raw.intro_cert
    final JsonObject gosiIntro;  // gosi intro; the same as R.raw.intro_gosi
    final JsonArray books;
    final JsonArray certBooks;   // Firestore cert/books/list
    final JsonArray certNotices; // Realtime Database notice, oldest first
    final JsonArray gosiNotices; // gosi/notice
    final Map<String, JsonArray> rounds = new LinkedHashMap<>();
    /** Every question by idx, in exam order (event or subject, round, question number). */
    final Map<Long, JsonObject> questions = new LinkedHashMap<>();
    /** Keywords by "<event>_<subject>" (cert) or "<subject>" (gosi). */
    final Map<String, List<String>> terms = new LinkedHashMap<>();
    /** The questions whose text shows an image. */
    final List<Long> figures = new ArrayList<>();

    private long nextIdx = 1001;
    private final long update;
    private final int baseTry;

    QuestionBank() {
        JsonObject cert = read("cert.json");
        JsonObject gosi = read("gosi.json");
        certInfo = cert.getAsJsonObject("info");
        gosiIntro = gosi.getAsJsonObject("intro");
        books = gosi.getAsJsonArray("books");
        certBooks = cert.getAsJsonArray("books");
        certNotices = cert.getAsJsonArray("notices");
        gosiNotices = gosi.getAsJsonArray("notices");
        update = cert.get("update").getAsLong();
        baseTry = cert.get("base_try").getAsInt();

        JsonObject certFacts = cert.getAsJsonObject("facts");
        for (JsonObject event : certEvents()) {
            String code = event.get("code").getAsString();
            JsonArray numbers = cert.getAsJsonObject("rounds").getAsJsonArray(code);
            rounds.put(code, numbers);
            for (int r = 0; r < numbers.size(); r++) {
                int queNum = 0;
                for (Map.Entry<String, JsonElement> s : event.getAsJsonObject("subjects").entrySet()) {
                    JsonArray facts = certFacts.getAsJsonObject(code).getAsJsonArray(s.getKey());
                    int count = s.getValue().getAsJsonObject().get("count").getAsInt();
                    terms.put(code + "_" + s.getKey(), termsOf(facts));
                    for (int k = 0; k < count; k++) {
                        JsonObject q = make(facts, k, r);
                        q.addProperty("event_code", code);
                        q.addProperty("subject_code", s.getKey());
                        q.addProperty("number", numbers.get(r).getAsString());
                        q.addProperty("que_num", String.valueOf(++queNum));
                    }
                }
            }
        }

        JsonObject gosiFacts = gosi.getAsJsonObject("facts");
        for (Map.Entry<String, JsonElement> s : gosiIntro.getAsJsonObject("subject_data").entrySet()) {
            JsonObject subject = s.getValue().getAsJsonObject();
            JsonArray facts = gosiFacts.getAsJsonArray(s.getKey());
            JsonArray tests = subject.getAsJsonArray("test_list");
            terms.put(s.getKey(), termsOf(facts));
            for (int r = 0; r < tests.size(); r++) {
                JsonObject test = tests.get(r).getAsJsonObject();
                for (int k = 0; k < subject.get("count").getAsInt(); k++) {
                    JsonObject q = make(facts, k, r);
                    q.addProperty("subject_code", s.getKey());
                    q.addProperty("number", test.get("code").getAsString());
                    q.addProperty("que_num", String.valueOf(k + 1));
                    q.addProperty("test_class", test.get("test_class").getAsString());
                    q.addProperty("test_code", test.get("code").getAsString());
                    q.addProperty("year", test.get("year").getAsString());
                }
            }
        }
    }

    List<JsonObject> certEvents() {
        List<JsonObject> list = new ArrayList<>();
        for (Map.Entry<String, JsonElement> group : certInfo.entrySet()) {
            for (JsonElement e : group.getValue().getAsJsonArray()) {
                list.add(e.getAsJsonObject());
            }
        }
        return list;
    }

    JsonObject certEvent(String code) {
        for (JsonObject e : certEvents()) {
            if (e.get("code").getAsString().equals(code)) return e;
        }
        return null;
    }

    /**
     * Question k of round r: every term gets one question of two of the three kinds per round (what the
     * term is, which term a description names, which term-description pair is wrong); options and the
     * answer's place are drawn with the question's idx as seed.
     */
    private JsonObject make(JsonArray facts, int k, int r) {
        long idx = nextIdx++;
        int n = facts.size();
        int f = (k + r) % n;
        int kind = (k / n + r) % 3;
        Random random = new Random(idx);
        List<Integer> others = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            if (i != f) others.add(i);
        }
        Collections.shuffle(others, random);
        int answer = random.nextInt(4);
        String[] exams = new String[4];
        String text;
        for (int i = 0, o = 0; i < 4; i++) {
            int fact = i == answer ? f : others.get(o++);
            if (kind == 0) exams[i] = desc(facts, fact);
            else if (kind == 1) exams[i] = term(facts, fact);
            else if (i == answer) exams[i] = term(facts, f) + " : " + desc(facts, others.get(3));
            else exams[i] = term(facts, fact) + " : " + desc(facts, fact);
        }
        if (kind == 0) text = "다음 중 " + term(facts, f) + "에 대한 설명으로 옳은 것은?";
        else if (kind == 1) text = "다음 설명에 해당하는 것은?<br>" + desc(facts, f);
        else text = "다음 중 용어와 설명의 연결이 옳지 않은 것은?";

        JsonArray fact = facts.get(f).getAsJsonArray();
        int tryAnswer = Math.round(baseTry * fact.get(2).getAsInt() / 100f);
        JsonObject q = new JsonObject();
        q.addProperty("idx", idx);
        q.addProperty("question", text);
        for (int i = 0; i < 4; i++) {
            q.addProperty("exam" + (i + 1), exams[i]);
        }
        q.addProperty("exam5", "");
        q.addProperty("answer", String.valueOf(answer + 1));
        q.addProperty("try_quest", baseTry);
        q.addProperty("try_answer", tryAnswer);
        q.addProperty("answer_rate", tryAnswer / (float) baseTry);
        q.addProperty("update", update);
        if (fact.size() > 3) {
            JsonObject extra = fact.get(3).getAsJsonObject();
            if (extra.has("print_content")) q.add("print_content", extra.get("print_content"));
            if (extra.has("image")) figures.add(idx);
        }
        questions.put(idx, q);
        return q;
    }

    private static String term(JsonArray facts, int i) {
        return facts.get(i).getAsJsonArray().get(0).getAsString();
    }

    private static String desc(JsonArray facts, int i) {
        return facts.get(i).getAsJsonArray().get(1).getAsString();
    }

    private static List<String> termsOf(JsonArray facts) {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < facts.size(); i++) {
            list.add(term(facts, i));
        }
        return list;
    }

    private static JsonObject read(String name) {
        try (InputStreamReader in = new InputStreamReader(QuestionBank.class.getResourceAsStream(name), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(in).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException("stub server data " + name, e);
        }
    }
}
