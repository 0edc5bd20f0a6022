// Stand-in for the app's HTTP JSON API (exam-host.example and the other API hosts; not served): an in-process
// server on 127.0.0.1 answering the endpoints UrlHelper and the code call, from QuestionBank's data and what
// earlier requests stored (records, complaints, study groups), and Instance ID's info on this device's token
// (the topics the messaging stand-in holds). Point the app at it with
// UrlHelper.setServer(server.getBaseUrl()). It also publishes what the Firebase stand-ins hold as the app
// starts (question files, cert books, notices, default covers).
package com.alvenix.stubserver;

import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.ToNumberPolicy;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * Each request goes through handle, which collapses repeated slashes and trims the path, reads a
 * JSON or form body into one JsonObject, and runs route under this object's lock, so handlers and
 * the synchronized publish methods never change shared state at once. That state is bank's
 * question objects, which start and saveRecord change in place, plus the stored records,
 * complaints, groups and statDate, which sync reads. start must run before getBaseUrl or either
 * publish method, since every URL they build carries the port it binds. Any runtime exception
 * while routing becomes a 500 with an empty JSON object.
 */
public class StubApiServer {
    private static final int TAKE_SIZE = 50;
    private static final int[] COLORS = {0x3F51B5, 0x009688, 0xE91E63, 0xFF9800, 0x607D8B, 0x8BC34A};

    private final QuestionBank bank = new QuestionBank();
    private final List<JsonObject> records = new ArrayList<>();
    private final List<JsonObject> complaints = new ArrayList<>();
    private final Map<String, JsonObject> groups = new LinkedHashMap<>();
    private final Map<Long, Long> statDate = new LinkedHashMap<>(); // idx -> seconds of its last stat change
    private HttpServer http;

    public void start() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        http.createContext("/", this::handle);
        for (long idx : bank.figures) { // the figure of such a question is this server's image of it
            JsonObject q = bank.questions.get(idx);
            q.addProperty("question", str(q, "question") + "<br><img src=\"" + getBaseUrl() + "api/v5/question/image/" + idx + ".png\">");
        }
        http.start();
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    /** "http://127.0.0.1:<port>/", the value for UrlHelper.setServer. */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    /**
     * Publishes each cert event's questions (a JSON array) as the Firebase Storage object
     * question_data/certification/<event>.json that the app downloads when the event is chosen, before it asks
     * get_question_update_info for newer ones. bucket: the Storage stand-in's folder of the default bucket,
     * <app files dir>/firebase-storage/default.
     */
    public synchronized void publishQuestionData(File bucket) throws IOException {
        for (JsonObject event : bank.certEvents()) {
            String code = event.get("code").getAsString();
            JsonArray questions = new JsonArray();
            for (JsonObject q : filter(q -> eq(q, "event_code", code))) questions.add(q);
            File file = new File(bucket, "question_data/certification/" + code + ".json");
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), questions.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * Publishes what the other services hold as the app starts: the cert books as Firestore documents
     * cert/books/list/<isbn13> (covers from this server), each project's notices in the Realtime Database
     * (notice, gosi/notice; oldest pushed first, each opening this server's page of it) and the ten default
     * profile covers as the Storage objects users/base_background/base_cover_<n>.jpg (one plain colour each).
     * bucket as for publishQuestionData.
     */
    public synchronized void publishServiceData(File bucket) throws IOException {
        Gson gson = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();
        for (JsonElement e : bank.certBooks) {
            JsonObject b = e.getAsJsonObject();
            Map<String, Object> book = gson.fromJson(book(b), new TypeToken<Map<String, Object>>() {}.getType());
            book.put("date", new Date(noon(str(b, "date"))));
            FirebaseFirestore.getInstance().collection("cert").document("books").collection("list").document(str(b, "isbn13")).set(book);
        }
        String[] projects = {"cert", "gosi"};
        JsonArray[] notices = {bank.certNotices, bank.gosiNotices};
        for (int p = 0; p < projects.length; p++) {
            for (int i = 0; i < notices[p].size(); i++) {
                JsonObject n = notices[p].get(i).getAsJsonObject();
                Map<String, Object> notice = new LinkedHashMap<>();
                notice.put("title", str(n, "title"));
                notice.put("date", noon(str(n, "date")));
                notice.put("content", getBaseUrl() + "webpage/notice/" + projects[p] + "/" + (i + 1) + ".html");
                FirebaseDatabase.getInstance().getReference(p == 0 ? "notice" : "gosi/notice").push().setValue(notice);
            }
        }
        for (int i = 1; i <= 10; i++) {
            File file = new File(bucket, "users/base_background/base_cover_" + i + ".jpg");
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), png(720, 400, color("base_cover_" + i)));
        }
    }

    private static class Reply {
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            String path = ex.getRequestURI().getPath().replaceAll("/+", "/").replaceAll("^/|/$", "");
            JsonObject req = request(ex);
            synchronized (this) {
                reply = route(path, req);
            }
        } catch (RuntimeException e) {
            reply = json(500, new JsonObject());
        }
        ex.getResponseHeaders().set("Content-Type", reply.type);
        ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply.body);
        }
    }

    /** A JSON body as is, a form body (setBodyParameter) as string members, no body as {}. */
    private static JsonObject request(HttpExchange ex) throws IOException {
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        JsonObject req = new JsonObject();
        if (body.isEmpty()) return req;
        if (type != null && type.contains("json")) {
            JsonElement e = JsonParser.parseString(body);
            return e.isJsonObject() ? e.getAsJsonObject() : req;
        }
        for (String pair : body.split("&")) {
            int i = pair.indexOf('=');
            String key = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8");
            if (!key.isEmpty()) req.addProperty(key, i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
        return req;
    }

    private Reply route(String p, JsonObject req) {
        if (p.startsWith("api/v5/")) return cert(p.substring(7), req);
        if (p.startsWith("gosi/api/v1/")) return gosi(p.substring(12), req);
        if (p.startsWith("webpage/notice/")) return notice(p.substring(15));
        if (p.startsWith("api/image/") || p.startsWith("gosi/images/") || p.startsWith("webpage/")) return image(p);
        if (p.startsWith("iid/info/")) return instanceInfo(p.substring(9));
        return json(404, new JsonObject());
    }

    private Reply cert(String p, JsonObject req) {
        String ev = str(req, "event_code");
        switch (p) {
            case "get_info": {
                JsonObject o = sync(req);
                o.add("info", bank.certInfo);
                return json(o);
            }
            case "get_question_update_info":
                return json(sync(req));
            case "question/privious":
                return list(filter(q -> eq(q, "event_code", ev) && eq(q, "number", str(req, "number"))));
            case "question/take":
                return list(pick(filter(q -> eq(q, "event_code", ev) && eq(q, "subject_code", str(req, "subject_code"))), TAKE_SIZE));
            case "question/false":
                return list(byIds(str(req, "ids")));
            case "question/keyword":
                return list(keywordTest(str(req, "keyword"), bank.certEvent(ev) != null ? q -> eq(q, "event_code", ev) : q -> q.has("event_code")));
            case "question/answer_rate":
                return answerRate(req);
            case "question/get_event_num": {
                JsonObject o = new JsonObject();
                for (String id : split(str(req, "ids"))) {
                    List<JsonObject> q = byIds(id);
                    o.addProperty(id, q.isEmpty() ? "" : str(q.get(0), "number"));
                }
                return json(o);
            }
            case "question/complain":
                return complain(req);
            case "question/save_record2":
                return saveRecord(req);
            case "user/get_custom_token":
                return customToken(str(req, "sns_id"));
            case "user/analysis":
                return json(analysis(str(req, "user_id"), ev));
            case "print.php":
                return print(req);
            case "studygroup/add":
                return addGroup(req);
            case "studygroup/list": {
                JsonArray a = new JsonArray();
                List<JsonObject> list = new ArrayList<>(groups.values());
                Collections.reverse(list);
                list.forEach(a::add);
                return json(a);
            }
            case "studygroup/modify":
                return modifyGroup(req);
        }
        String[] s = p.split("/");
        if (p.startsWith("question/simul/")) {
            JsonObject event = bank.certEvent(s[2]);
            List<JsonObject> list = new ArrayList<>();
            if (event != null) {
                for (Map.Entry<String, JsonElement> sub : event.getAsJsonObject("subjects").entrySet()) {
                    list.addAll(pick(filter(q -> eq(q, "event_code", s[2]) && eq(q, "subject_code", sub.getKey())),
                            sub.getValue().getAsJsonObject().get("count").getAsInt()));
                }
            }
            return list(list);
        }
        if (p.startsWith("question/number/")) {
            List<String> numbers = new ArrayList<>();
            if (bank.rounds.containsKey(s[2])) bank.rounds.get(s[2]).forEach(n -> numbers.add(n.getAsString()));
            numbers.sort(Collections.reverseOrder());
            JsonObject o = new JsonObject();
            o.add("number", toArray(numbers));
            return json(o);
        }
        if (p.startsWith("question/keyword/")) { // keyword list: question/keyword/<event>/0000
            JsonObject event = bank.certEvent(s[2]);
            JsonObject o = new JsonObject();
            if (event != null) {
                for (String code : event.getAsJsonObject("subjects").keySet()) {
                    o.add(code, keywords(bank.terms.get(s[2] + "_" + code), filter(q -> eq(q, "event_code", s[2]) && eq(q, "subject_code", code))));
                }
            }
            return json(o);
        }
        if (p.startsWith("question/image_address/") && questionIdx(s[2]) != null) {
            JsonObject q = questionIdx(s[2]);
            JsonObject o = new JsonObject();
            o.addProperty("url", getBaseUrl() + "api/v5/question/image/" + s[2] + ".png");
            o.addProperty("width", 480);
            o.addProperty("height", imageHeight(q));
            return json(o);
        }
        if (p.startsWith("question/image/") && questionIdx(s[2].replace(".png", "")) != null) {
            JsonObject q = questionIdx(s[2].replace(".png", ""));
            return new Reply(200, "image/png", png(480, imageHeight(q), color(s[2])));
        }
        return json(404, new JsonObject());
    }

    private Reply gosi(String p, JsonObject req) {
        String subjects = str(req, "subjects");
        String testClass = str(req, "test_class");
        switch (p) {
            case "intro":
                return json(bank.gosiIntro);
            case "privious": {
                List<JsonObject> list = new ArrayList<>();
                for (String s : split(subjects)) {
                    list.addAll(filter(q -> eq(q, "subject_code", s) && eq(q, "test_code", str(req, "test_code"))
                            && eq(q, "test_class", testClass) && opt(q, "year", str(req, "year"))));
                }
                return list(list);
            }
            case "simul": {
                List<JsonObject> list = new ArrayList<>();
                for (String s : split(subjects)) {
                    JsonObject subject = bank.gosiIntro.getAsJsonObject("subject_data").getAsJsonObject(s);
                    if (subject == null) continue;
                    list.addAll(pick(filter(q -> eq(q, "subject_code", s) && eq(q, "test_class", testClass)), subject.get("count").getAsInt()));
                }
                return list(list);
            }
            case "take": {
                String testCode = str(req, "test_code");
                List<JsonObject> list = filter(q -> eq(q, "subject_code", str(req, "subject")) && eq(q, "test_class", testClass)
                        && opt(q, "test_code", testCode) && opt(q, "year", str(req, "year")));
                return list(testCode == null ? pick(list, TAKE_SIZE) : list);
            }
            case "false":
                return list(byIds(str(req, "ids")));
            case "keyword/question": {
                List<String> scope = gosiScope(str(req, "event_code"));
                return list(keywordTest(str(req, "keyword"), q -> !q.has("event_code") && scope.contains(str(q, "subject_code"))));
            }
            case "keyword": {
                JsonObject o = new JsonObject();
                for (String code : gosiScope(str(req, "event_code"))) {
                    o.add(code, keywords(bank.terms.get(code), filter(q -> !q.has("event_code") && eq(q, "subject_code", code))));
                }
                return json(o);
            }
            case "test_list":
                return testList(testClass, split(str(req, "subject_codes")));
            case "question/complain":
                return complain(req);
            case "question/save_record":
                return saveRecord(req);
            case "books/list":
                return books(req);
        }
        return json(404, new JsonObject());
    }

    // ---- questions

    private List<JsonObject> filter(Predicate<JsonObject> test) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject q : bank.questions.values()) {
            if (test.test(q)) list.add(q);
        }
        return list;
    }

    private static List<JsonObject> pick(List<JsonObject> list, int size) {
        List<JsonObject> copy = new ArrayList<>(list);
        Collections.shuffle(copy);
        return copy.subList(0, Math.min(size, copy.size()));
    }

    private JsonObject questionIdx(String idx) {
        try {
            return bank.questions.get(Long.parseLong(idx.trim()));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private List<JsonObject> byIds(String ids) {
        List<JsonObject> list = new ArrayList<>();
        for (String id : split(ids)) {
            JsonObject q = questionIdx(id);
            if (q != null) list.add(q);
        }
        return list;
    }

    /** Up to 50 questions of the scope holding the keyword in the question or a choice, the keyword bolded. */
    private List<JsonObject> keywordTest(String keyword, Predicate<JsonObject> scope) {
        List<JsonObject> list = new ArrayList<>();
        if (keyword == null || keyword.isEmpty()) return list;
        for (JsonObject q : pick(filter(q -> scope.test(q) && text(q).contains(keyword)), TAKE_SIZE)) {
            JsonObject copy = q.deepCopy();
            for (String key : new String[]{"question", "exam1", "exam2", "exam3", "exam4", "exam5"}) {
                copy.addProperty(key, str(q, key).replace(keyword, "<strong>" + keyword + "</strong>"));
            }
            list.add(copy);
        }
        return list;
    }

    /** Gosi subjects of a code: an event's required and optional ones, the one named, or (unknown code) all. */
    private List<String> gosiScope(String code) {
        JsonObject subjects = bank.gosiIntro.getAsJsonObject("subject_data");
        JsonObject event = code == null ? null : bank.gosiIntro.getAsJsonObject("event_data").getAsJsonObject(code);
        if (event != null) return split(str(event, "require_coures") + "," + str(event, "option_courses"));
        return code != null && subjects.has(code) ? split(code) : new ArrayList<>(subjects.keySet());
    }

    private JsonArray keywords(List<String> terms, List<JsonObject> pool) {
        List<JsonObject> list = new ArrayList<>();
        for (String term : terms) {
            int count = 0;
            for (JsonObject q : pool) {
                if (text(q).contains(term)) count++;
            }
            JsonObject o = new JsonObject();
            o.addProperty("w", term);
            o.addProperty("c", count);
            list.add(o);
        }
        list.sort((a, b) -> b.get("c").getAsInt() - a.get("c").getAsInt());
        JsonArray a = new JsonArray();
        list.forEach(a::add);
        return a;
    }

    /**
     * Questions the device lacks or holds an older copy of (idx above max_question_index or update after
     * last_update_date), and new try counts of those it holds whose statistics changed since then.
     */
    private JsonObject sync(JsonObject req) {
        JsonArray questions = new JsonArray();
        JsonArray results = new JsonArray();
        String ev = str(req, "event_code");
        long last = num(req, "last_update_date");
        long max = num(req, "max_question_index");
        for (JsonObject q : ev == null ? new ArrayList<JsonObject>() : filter(q -> eq(q, "event_code", ev))) {
            long idx = q.get("idx").getAsLong();
            if (idx > max || q.get("update").getAsLong() > last) {
                questions.add(q);
            } else if (statDate.getOrDefault(idx, 0L) > last) {
                JsonObject r = new JsonObject();
                r.addProperty("idx", idx);
                r.addProperty("try", q.get("try_quest").getAsInt());
                r.addProperty("try_answer", q.get("try_answer").getAsInt());
                results.add(r);
            }
        }
        JsonObject o = new JsonObject();
        o.add("questions", questions);
        o.add("updates", new JsonArray()); // no answer has been changed on this server
        o.add("results", results);
        return o;
    }

    /**
     * With subject_code (the low-answer-rate test): the array of the event's or subject's lowest-rated
     * questions. Otherwise (analytics): {questions:{idx:question}, ids:{"0"|subject:[idx...]}} holding each
     * subject's `size` lowest-rated questions and every asked id.
     */
    private Reply answerRate(JsonObject req) {
        String ev = str(req, "event_code");
        int size = req.has("size") ? req.get("size").getAsInt() : 20;
        List<JsonObject> pool = filter(q -> eq(q, "event_code", ev));
        pool.sort((a, b) -> Float.compare(a.get("answer_rate").getAsFloat(), b.get("answer_rate").getAsFloat()));
        if (req.has("subject_code")) {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject q : pool) {
                if (list.size() < size && eq(q, "subject_code", str(req, "subject_code"))) list.add(q);
            }
            return list(list);
        }
        JsonObject questions = new JsonObject();
        JsonObject ids = new JsonObject();
        JsonObject event = bank.certEvent(ev);
        List<String> codes = new ArrayList<>(Collections.singletonList("0"));
        if (event != null) codes.addAll(event.getAsJsonObject("subjects").keySet());
        for (String code : codes) {
            JsonArray list = new JsonArray();
            for (JsonObject q : pool) {
                if (list.size() < size && (code.equals("0") || eq(q, "subject_code", code))) {
                    list.add(str(q, "idx"));
                    questions.add(str(q, "idx"), q);
                }
            }
            ids.add(code, list);
        }
        for (JsonObject q : byIds(str(req, "ids"))) {
            questions.add(str(q, "idx"), q);
        }
        JsonObject o = new JsonObject();
        o.add("questions", questions);
        o.add("ids", ids);
        return json(o);
    }

    private Reply testList(String testClass, List<String> subjects) {
        Map<String, JsonArray> years = new LinkedHashMap<>();
        List<String> seen = new ArrayList<>();
        for (JsonObject q : filter(q -> subjects.contains(str(q, "subject_code")) && eq(q, "test_class", testClass))) {
            String key = str(q, "year") + str(q, "test_code");
            if (seen.contains(key)) continue;
            seen.add(key);
            JsonObject t = new JsonObject();
            t.addProperty("title", bank.gosiIntro.getAsJsonObject("test_data").getAsJsonObject(str(q, "test_code")).get("title").getAsString());
            t.addProperty("code", str(q, "test_code"));
            t.addProperty("year", str(q, "year"));
            t.addProperty("test_class", testClass);
            years.computeIfAbsent(str(q, "year"), y -> new JsonArray()).add(t);
        }
        List<String> keys = new ArrayList<>(years.keySet());
        keys.sort(Collections.reverseOrder());
        JsonArray a = new JsonArray();
        keys.forEach(y -> a.add(years.get(y)));
        return json(a);
    }

    // ---- what requests store

    private Reply complain(JsonObject req) {
        JsonObject c = req.deepCopy();
        c.addProperty("date", System.currentTimeMillis());
        complaints.add(c);
        int count = 0;
        for (JsonObject o : complaints) {
            if (eq(o, "idx", str(req, "idx"))) count++;
        }
        JsonObject o = new JsonObject();
        o.addProperty("result", "ok");
        o.addProperty("count", count);
        return json(o);
    }

    /**
     * A finished test: {uid (or user_id), event_code, test_type, test_type_sub, questions:[{idx, selectedNum}...]}
     * (questions may also come as the JSON text of that array). Each answered question's try counts grow, and
     * the record feeds user/analysis.
     */
    private Reply saveRecord(JsonObject req) {
        JsonElement qs = req.get("questions");
        if (qs != null && qs.isJsonPrimitive()) qs = JsonParser.parseString(qs.getAsString());
        long now = System.currentTimeMillis() / 1000;
        JsonObject subjects = new JsonObject();
        String ev = str(req, "event_code");
        for (JsonElement e : qs != null && qs.isJsonArray() ? qs.getAsJsonArray() : new JsonArray()) {
            JsonObject a = e.getAsJsonObject();
            JsonObject q = questionIdx(str(a, "idx"));
            if (q == null) continue;
            if (ev == null) ev = str(q, "event_code");
            int selected = (int) (a.has("selectedNum") ? num(a, "selectedNum") : num(a, "selected_num"));
            JsonObject s = subjects.getAsJsonObject(str(q, "subject_code"));
            if (s == null) {
                s = count(0, 0, 0);
                subjects.add(str(q, "subject_code"), s);
            }
            s.addProperty("que_count", s.get("que_count").getAsInt() + 1);
            if (selected == 0) continue;
            boolean right = Arrays.asList(str(q, "answer").replace(" ", "").split(",")).contains(String.valueOf(selected));
            s.addProperty("try_quest", s.get("try_quest").getAsInt() + 1);
            s.addProperty("try_answer", s.get("try_answer").getAsInt() + (right ? 1 : 0));
            q.addProperty("try_quest", q.get("try_quest").getAsInt() + 1);
            q.addProperty("try_answer", q.get("try_answer").getAsInt() + (right ? 1 : 0));
            q.addProperty("answer_rate", q.get("try_answer").getAsFloat() / q.get("try_quest").getAsFloat());
            statDate.put(q.get("idx").getAsLong(), now);
        }
        JsonObject record = new JsonObject();
        record.addProperty("user", str(req, "uid") != null ? str(req, "uid") : str(req, "user_id"));
        record.addProperty("event_code", ev);
        record.addProperty("test_type", num(req, "test_type"));
        record.addProperty("test_type_sub", str(req, "test_type_sub"));
        record.addProperty("date", now);
        record.add("subjects", subjects);
        records.add(record);
        JsonObject o = total(record, "0");
        o.addProperty("result", "ok");
        return json(o);
    }

    private static JsonObject count(int que, int tries, int answers) {
        JsonObject o = new JsonObject();
        o.addProperty("que_count", que);
        o.addProperty("try_quest", tries);
        o.addProperty("try_answer", answers);
        return o;
    }

    /** A record's counts for one subject, or for all ("0"); null when the record has no such subject. */
    private static JsonObject total(JsonObject record, String code) {
        int[] c = new int[3];
        for (Map.Entry<String, JsonElement> s : record.getAsJsonObject("subjects").entrySet()) {
            if (!code.equals("0") && !code.equals(s.getKey())) continue;
            JsonObject o = s.getValue().getAsJsonObject();
            c[0] += o.get("que_count").getAsInt();
            c[1] += o.get("try_quest").getAsInt();
            c[2] += o.get("try_answer").getAsInt();
        }
        return code.equals("0") || record.getAsJsonObject("subjects").has(code) ? count(c[0], c[1], c[2]) : null;
    }

    /**
     * {total:{code:{avg,std,count,update_date,subject_code}}, timeline:{code:{event_code,subject_code,timelines}}}
     * for "0" (the whole test) and each subject of the event: timelines are the user's records, newest first;
     * total is over every user's records of the event.
     */
    private JsonObject analysis(String user, String ev) {
        JsonObject total = new JsonObject();
        JsonObject timeline = new JsonObject();
        JsonObject event = bank.certEvent(ev);
        List<String> codes = new ArrayList<>(Collections.singletonList("0"));
        if (event != null) codes.addAll(event.getAsJsonObject("subjects").keySet());
        for (String code : event == null ? new ArrayList<String>() : codes) {
            JsonArray mine = new JsonArray();
            double sum = 0, squares = 0;
            int n = 0;
            long updated = 0;
            for (JsonObject record : records) {
                JsonObject c = total(record, code);
                if (!eq(record, "event_code", ev) || c == null) continue;
                int que = c.get("que_count").getAsInt();
                double score = que == 0 ? 0 : c.get("try_answer").getAsInt() * 100.0 / que;
                sum += score;
                squares += score * score;
                n++;
                updated = Math.max(updated, record.get("date").getAsLong());
                if (!eq(record, "user", user)) continue;
                c.addProperty("score", score);
                c.addProperty("subject_code", code);
                c.addProperty("try_rate", que == 0 ? 0 : c.get("try_quest").getAsInt() / (double) que);
                c.add("test_type", record.get("test_type"));
                c.add("test_type_sub", record.get("test_type_sub"));
                c.addProperty("event_code", ev);
                c.add("date", record.get("date"));
                mine.add(c);
            }
            JsonArray newestFirst = new JsonArray();
            for (int i = mine.size() - 1; i >= 0; i--) newestFirst.add(mine.get(i));
            JsonObject t = new JsonObject();
            t.addProperty("event_code", ev);
            t.addProperty("subject_code", code);
            t.add("timelines", newestFirst);
            timeline.add(code, t);
            double avg = n == 0 ? 0 : sum / n;
            JsonObject all = new JsonObject();
            all.addProperty("avg", avg);
            all.addProperty("std", n == 0 ? 0 : Math.sqrt(Math.max(0, squares / n - avg * avg)));
            all.addProperty("count", n);
            all.addProperty("update_date", updated);
            all.addProperty("subject_code", code);
            total.add(code, all);
        }
        JsonObject o = new JsonObject();
        o.add("total", total);
        o.add("timeline", timeline);
        return o;
    }

    /** Instance ID info (iid.googleapis.com) of this device's token: the topics it is subscribed to. */
    private static Reply instanceInfo(String token) {
        // The real Instance ID info endpoint wants the server key in an Authorization header and
        // lists topics only when called with details=true, each topic carrying its addDate. This
        // stub reads neither the header nor the query, answers only for this device's token, and
        // returns just platform and rel, with an empty object for each topic.
        if (!token.equals(FirebaseInstanceId.getInstance().getToken())) return json(400, new JsonObject());
        JsonObject topics = new JsonObject();
        for (String topic : FirebaseMessaging.getInstance().topics()) {
            topics.add(topic, new JsonObject());
        }
        JsonObject rel = new JsonObject();
        rel.add("topics", topics);
        JsonObject o = new JsonObject();
        o.addProperty("platform", "ANDROID");
        o.add("rel", rel);
        return json(o);
    }

    private Reply addGroup(JsonObject req) {
        if (str(req, "id") == null) return json(400, new JsonObject());
        JsonObject g = new JsonObject();
        for (String key : new String[]{"id", "title", "desc", "host_id", "bg_image", "event_code"}) {
            g.addProperty(key, str(req, key));
        }
        g.addProperty("member_count", 0);
        g.addProperty("created", System.currentTimeMillis());
        groups.put(str(req, "id"), g);
        JsonObject o = new JsonObject();
        o.add("created", g.get("created"));
        return json(o);
    }

    private Reply modifyGroup(JsonObject req) {
        JsonObject g = groups.get(str(req, "id"));
        JsonObject o = new JsonObject();
        if (g == null) {
            o.addProperty("result", "no such group");
            return json(404, o);
        }
        for (String key : new String[]{"title", "desc"}) {
            if (req.has(key)) g.add(key, req.get(key));
        }
        if (req.has("member_count")) g.addProperty("member_count", num(req, "member_count"));
        o.addProperty("result", "ok");
        return json(o);
    }

    private Reply books(JsonObject req) {
        List<String> codes = split(str(req, "codes"));
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : bank.books) {
            JsonObject b = e.getAsJsonObject();
            for (JsonElement c : b.getAsJsonArray("codes")) {
                if (codes.contains(c.getAsString())) {
                    list.add(b);
                    break;
                }
            }
        }
        int start = (int) Math.min(num(req, "start"), list.size());
        int count = req.has("count") ? (int) num(req, "count") : 10;
        JsonArray a = new JsonArray();
        for (JsonObject b : list.subList(start, Math.min(list.size(), start + count))) {
            JsonObject book = book(b);
            book.addProperty("like_count", 0);
            a.add(book);
        }
        return json(a);
    }

    /** A book of the data files as the app reads it: its codes as the event_code map, its cover from this server. */
    private JsonObject book(JsonObject b) {
        JsonObject book = b.deepCopy();
        book.remove("codes");
        JsonObject map = new JsonObject();
        b.getAsJsonArray("codes").forEach(c -> map.addProperty(c.getAsString().replace("-", "_"), true));
        book.add("event_code", map);
        String cover = getBaseUrl() + "gosi/images/books/" + str(b, "isbn13") + ".png";
        book.addProperty("thumb", cover);
        book.addProperty("image", cover);
        book.addProperty("original_url", str(b, "url"));
        return book;
    }

    /** The page a notice opens: project/<n>.html, the n-th notice of the project's data file. */
    private Reply notice(String p) {
        if (!p.matches("(cert|gosi)/[1-9][0-9]?\\.html")) return json(404, new JsonObject());
        JsonArray notices = p.startsWith("cert") ? bank.certNotices : bank.gosiNotices;
        int n = Integer.parseInt(p.replaceAll("\\D", ""));
        if (n > notices.size()) return json(404, new JsonObject());
        JsonObject o = notices.get(n - 1).getAsJsonObject();
        String html = "<html><head><meta charset=\"utf-8\"><title>" + str(o, "title") + "</title></head><body><h3>"
                + str(o, "title") + "</h3><p>" + str(o, "date") + "</p><p>" + str(o, "body") + "</p></body></html>";
        return new Reply(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    /** An unsigned JWT whose payload's uid is the SNS id, as the bare response text. */
    private static Reply customToken(String snsId) {
        if (snsId == null || snsId.isEmpty()) return new Reply(400, "text/plain; charset=utf-8", new byte[0]);
        JsonObject claims = new JsonObject();
        claims.addProperty("uid", snsId);
        claims.addProperty("iat", System.currentTimeMillis() / 1000);
        Base64.Encoder b64 = Base64.getUrlEncoder().withoutPadding();
        // Real Firebase custom tokens are RS256 JWTs signed with a service account key and carry
        // iss, sub, aud, iat and exp besides uid, so Firebase Authentication itself would reject
        // this one. It has alg none, no signature and only the uid and iat claims.
        String token = b64.encodeToString("{\"alg\":\"none\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8)) + "."
                + b64.encodeToString(claims.toString().getBytes(StandardCharsets.UTF_8)) + ".";
        return new Reply(200, "text/plain; charset=utf-8", token.getBytes(StandardCharsets.UTF_8));
    }

    // ---- PDF and images

    /** print_type privious (var1 round), take (var1 subject) or false (var1 date, var2 ids) of event_code. */
    private Reply print(JsonObject req) {
        String ev = str(req, "event_code");
        String type = str(req, "print_type");
        String var1 = str(req, "var1");
        JsonObject event = bank.certEvent(ev);
        String title = event == null ? "" : str(event, "title") + " ";
        List<JsonObject> list;
        if ("privious".equals(type)) {
            list = filter(q -> eq(q, "event_code", ev) && eq(q, "number", var1));
            if (var1 != null && var1.length() >= 2) title += "20" + var1.substring(0, 2) + "년 " + var1.substring(2) + "회 기출문제";
        } else if ("take".equals(type)) {
            list = filter(q -> eq(q, "event_code", ev) && eq(q, "subject_code", var1));
            JsonObject subject = event == null ? null : event.getAsJsonObject("subjects").getAsJsonObject(var1);
            title += subject == null ? "" : str(subject, "title");
        } else {
            list = byIds(str(req, "var2"));
            title += "오답노트 " + (var1 == null ? "" : var1);
        }
        List<String> lines = new ArrayList<>(Arrays.asList(title, ""));
        List<String> answers = new ArrayList<>(Collections.singletonList("정답"));
        String marks = "①②③④⑤";
        for (int i = 0; i < list.size(); i++) {
            JsonObject q = list.get(i);
            wrap(lines, (i + 1) + ". " + plain(str(q, "question")));
            for (int e = 1; e <= 5; e++) {
                String exam = str(q, "exam" + e);
                if (exam != null && !exam.isEmpty()) wrap(lines, "   " + marks.charAt(e - 1) + " " + plain(exam));
            }
            lines.add("");
            String answer = (i + 1) + "-" + marks.charAt(Integer.parseInt(str(q, "answer").split(",")[0].trim()) - 1);
            if (i % 10 == 0) answers.add(answer);
            else answers.set(answers.size() - 1, answers.get(answers.size() - 1) + "  " + answer);
        }
        lines.addAll(answers);
        return new Reply(200, "application/pdf", pdf(lines));
    }

    private static String plain(String html) {
        return html.replaceAll("<br>", " ").replaceAll("<[^>]+>", "").replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&");
    }

    /** Breaks text into lines of at most 50 ems (a Hangul character 1, an ASCII one 1/2). */
    private static void wrap(List<String> lines, String text) {
        StringBuilder line = new StringBuilder();
        double width = 0;
        for (char c : text.toCharArray()) {
            double w = c < 128 ? 0.5 : 1;
            if (width + w > 50) {
                lines.add(line.toString());
                line.setLength(0);
                width = 0;
            }
            line.append(c);
            width += w;
        }
        lines.add(line.toString());
    }

    /** A PDF of A4 pages, 52 lines each, in the non-embedded Korean font HYGoThic-Medium (UniKS-UCS2-H). */
    private static byte[] pdf(List<String> lines) {
        int perPage = 52;
        int pages = Math.max(1, (lines.size() + perPage - 1) / perPage);
        List<String> objects = new ArrayList<>();
        StringBuilder kids = new StringBuilder();
        for (int i = 0; i < pages; i++) kids.append(6 + 2 * i).append(" 0 R ");
        objects.add("<< /Type /Catalog /Pages 2 0 R >>");
        objects.add("<< /Type /Pages /Kids [" + kids + "] /Count " + pages + " >>");
        objects.add("<< /Type /Font /Subtype /Type0 /BaseFont /HYGoThic-Medium /Encoding /UniKS-UCS2-H /DescendantFonts [4 0 R] >>");
        objects.add("<< /Type /Font /Subtype /CIDFontType0 /BaseFont /HYGoThic-Medium /CIDSystemInfo << /Registry (Adobe) /Ordering (Korea1) /Supplement 1 >> /FontDescriptor 5 0 R /DW 1000 /W [1 95 500] >>");
        objects.add("<< /Type /FontDescriptor /FontName /HYGoThic-Medium /Flags 4 /FontBBox [-6 -145 1003 880] /ItalicAngle 0 /Ascent 880 /Descent -120 /CapHeight 880 /StemV 93 >>");
        for (int i = 0; i < pages; i++) {
            StringBuilder text = new StringBuilder("BT /F1 10 Tf 14 TL 40 800 Td\n");
            for (String line : lines.subList(i * perPage, Math.min(lines.size(), (i + 1) * perPage))) {
                text.append('<');
                for (char c : line.toCharArray()) text.append(String.format("%04X", (int) c));
                text.append("> Tj T*\n");
            }
            text.append("ET");
            objects.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 3 0 R >> >> /Contents " + (7 + 2 * i) + " 0 R >>");
            objects.add("<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream");
        }
        StringBuilder out = new StringBuilder("%PDF-1.4\n");
        List<Integer> offsets = new ArrayList<>();
        for (int i = 0; i < objects.size(); i++) {
            offsets.add(out.length());
            out.append(i + 1).append(" 0 obj\n").append(objects.get(i)).append("\nendobj\n");
        }
        int xref = out.length();
        out.append("xref\n0 ").append(objects.size() + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) out.append(String.format("%010d 00000 n \n", offset));
        out.append("trailer\n<< /Size ").append(objects.size() + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return out.toString().getBytes(StandardCharsets.US_ASCII);
    }

    /** Event icons (cert and gosi), study-group backgrounds and book covers: one plain colour each. */
    private Reply image(String p) {
        String name = p.substring(p.lastIndexOf('/') + 1);
        String code = name.replaceAll("(_small)?_icon\\.png$", "");
        boolean small = name.endsWith("_small_icon.png");
        if (p.startsWith("api/image/") && bank.certEvent(code) != null
                || p.startsWith("gosi/images/icons/") && bank.gosiIntro.getAsJsonObject("event_data").has(code)) {
            return new Reply(200, "image/png", png(small ? 48 : 96, small ? 48 : 96, color(code)));
        }
        if (p.startsWith("webpage/page_datas/v1/resource/bg/")) return new Reply(200, "image/png", png(360, 200, color(name)));
        if (p.startsWith("gosi/images/books/")) { // the covers of both projects' books
            for (JsonArray books : new JsonArray[]{bank.books, bank.certBooks}) {
                for (JsonElement b : books) {
                    if (name.equals(str(b.getAsJsonObject(), "isbn13") + ".png")) return new Reply(200, "image/png", png(120, 170, color(name)));
                }
            }
        }
        return json(404, new JsonObject());
    }

    /** Taller for a question with more text: a line for every 30 characters of the question and choices. */
    private static int imageHeight(JsonObject q) {
        int lines = 0;
        for (String key : new String[]{"question", "exam1", "exam2", "exam3", "exam4"}) {
            lines += 1 + plain(str(q, key)).length() / 30;
        }
        return 40 + 24 * lines;
    }

    private static int color(String name) {
        return COLORS[Math.floorMod(name.hashCode(), COLORS.length)];
    }

    private static byte[] png(int width, int height, int rgb) {
        byte[] raw = new byte[height * (width * 3 + 1)];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int o = y * (width * 3 + 1) + 1 + x * 3;
                raw[o] = (byte) (rgb >> 16);
                raw[o + 1] = (byte) (rgb >> 8);
                raw[o + 2] = (byte) rgb;
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        while (!deflater.finished()) data.write(buffer, 0, deflater.deflate(buffer));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'}, 0, 8);
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(width).putInt(height).put(new byte[]{8, 2, 0, 0, 0}).array());
        chunk(out, "IDAT", data.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(StandardCharsets.US_ASCII));
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array(), 0, 4);
        out.write(type.getBytes(StandardCharsets.US_ASCII), 0, 4);
        out.write(data, 0, data.length);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array(), 0, 4);
    }

    // ---- small helpers

    /** Noon (UTC) of a yyyy-MM-dd day of the data files, in epoch milliseconds: the same day in every zone. */
    private static long noon(String day) {
        return LocalDate.parse(day).atTime(12, 0).toInstant(ZoneOffset.UTC).toEpochMilli();
    }

    private static String text(JsonObject q) {
        StringBuilder s = new StringBuilder(str(q, "question"));
        for (int i = 1; i <= 5; i++) s.append('\n').append(str(q, "exam" + i));
        return s.toString();
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static long num(JsonObject o, String key) {
        try {
            return str(o, key) == null ? 0 : Long.parseLong(str(o, key).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static boolean eq(JsonObject o, String key, String value) {
        return value != null && value.equals(str(o, key));
    }

    private static boolean opt(JsonObject o, String key, String value) {
        return value == null || value.equals(str(o, key));
    }

    private static List<String> split(String list) {
        List<String> parts = new ArrayList<>();
        if (list == null) return parts;
        for (String s : list.split(",")) {
            if (!s.trim().isEmpty()) parts.add(s.trim());
        }
        return parts;
    }

    private static JsonArray toArray(List<String> list) {
        JsonArray a = new JsonArray();
        list.forEach(a::add);
        return a;
    }

    private static Reply list(List<JsonObject> list) {
        JsonArray a = new JsonArray();
        list.forEach(a::add);
        return json(a);
    }

    private static Reply json(JsonElement body) {
        return json(200, body);
    }

    private static Reply json(int status, JsonElement body) {
        return new Reply(status, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
    }
}
