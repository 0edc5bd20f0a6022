// Stand-in for Firebase Realtime Database (not served): an in-memory JSON tree per database URL,
// kept in the FirebaseApp. Writes apply at once; listeners get the data when added and again
// whenever the data under them changes. Every callback is posted to the main looper.
// ".info/serverTimeOffset" reads 0 and ".info/connected" true.
package com.google.firebase.database;

import com.google.firebase.FirebaseApp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.regex.Pattern;

public class FirebaseDatabase {
    private static final String PUSH_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
    private static final Pattern INT_KEY = Pattern.compile("-?(0|[1-9][0-9]{0,9})");
    private static final Pattern BAD_KEY = Pattern.compile(".*[.#$\\[\\]\\x00-\\x1f\\x7f].*", Pattern.DOTALL);

    /** Firebase key order: 32-bit integer keys first, numerically, then the others as strings. */
    static final Comparator<String> KEYS = new Comparator<String>() {
        @Override
        public int compare(String a, String b) {
            Integer ia = intKey(a);
            Integer ib = intKey(b);
            if (ia != null && ib != null) {
                return ia.compareTo(ib);
            } else if (ia != null || ib != null) {
                return ia != null ? -1 : 1;
            }
            return a.compareTo(b);
        }
    };

    private final Map<String, Object> info = new TreeMap<>(KEYS);
    private Object root;
    final List<Query.Registration> registrations = new ArrayList<>();

    private final Random random = new Random();
    private final int[] lastRandom = new int[12];
    private long lastPushTime;

    private FirebaseDatabase() {
        info.put("connected", true);
        info.put("serverTimeOffset", 0L);
    }

    public static FirebaseDatabase getInstance() {
        return getInstance("");
    }

    /** Each URL is a database of its own. */
    public static FirebaseDatabase getInstance(String url) {
        return (FirebaseDatabase) FirebaseApp.getInstance().instance("database " + url, new FirebaseApp.Factory() {
            @Override
            public Object create() {
                return new FirebaseDatabase();
            }
        });
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, Collections.<String>emptyList());
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, parse(path, true));
    }

    static Integer intKey(String key) {
        if (!INT_KEY.matcher(key).matches()) {
            return null;
        }
        long value = Long.parseLong(key);
        return value == (int) value ? (int) value : null;
    }

    /** "a/b/c" into its keys; empty parts are skipped. Only a root path may start at ".info". */
    static List<String> parse(String path, boolean fromRoot) {
        List<String> keys = new ArrayList<>();
        for (String key : path.split("/")) {
            if (key.length() == 0) continue;
            if (BAD_KEY.matcher(key).matches() && !(fromRoot && keys.isEmpty() && key.equals(".info"))) {
                throw new DatabaseException("Invalid Firebase Database path: " + path
                        + ". Firebase Database paths must not contain '.', '#', '$', '[', or ']'");
            }
            keys.add(key);
        }
        return keys;
    }

    synchronized Object read(List<String> path) {
        Object node = root;
        int start = 0;
        if (!path.isEmpty() && path.get(0).equals(".info")) {
            node = info;
            start = 1;
        }
        for (int i = start; i < path.size() && node != null; i++) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(path.get(i)) : null;
        }
        return node;
    }

    /** Stores each stored-form value (see normalize) at its path, then raises the events. */
    synchronized void write(List<List<String>> paths, List<Object> values) {
        for (int i = 0; i < paths.size(); i++) {
            if (!paths.get(i).isEmpty() && paths.get(i).get(0).equals(".info")) {
                throw new DatabaseException("Invalid write location: /" + join(paths.get(i)));
            }
            root = with(root, paths.get(i), 0, values.get(i));
        }
        for (Query.Registration registration : new ArrayList<>(registrations)) {
            registration.update();
        }
    }

    synchronized void write(List<String> path, Object value) {
        write(Collections.singletonList(path), Collections.singletonList(value));
    }

    /** The tree is never changed in place: the maps along the path are copied, so snapshots stay as taken. */
    @SuppressWarnings("unchecked")
    private static Object with(Object node, List<String> path, int i, Object value) {
        if (i == path.size()) {
            return value;
        }
        TreeMap<String, Object> copy = node instanceof TreeMap
                ? new TreeMap<>((TreeMap<String, Object>) node) : new TreeMap<String, Object>(KEYS);
        Object child = with(copy.get(path.get(i)), path, i + 1, value);
        if (child == null) {
            copy.remove(path.get(i));
        } else {
            copy.put(path.get(i), child);
        }
        return copy.isEmpty() ? null : copy;
    }

    /**
     * Serialized value (Mapper.serialize) to stored form: maps and lists become key-sorted maps
     * without null or empty children (null if nothing is left), whole numbers are Long as the
     * server sends them back, ServerValue.TIMESTAMP becomes now.
     */
    static Object normalize(Object value, long now) {
        if (value instanceof Map) {
            Map<?, ?> map = (Map<?, ?>) value;
            if (map.size() == 1 && "timestamp".equals(map.get(".sv"))) {
                return now;
            }
            TreeMap<String, Object> result = new TreeMap<>(KEYS);
            for (Map.Entry<?, ?> e : map.entrySet()) {
                String key = (String) e.getKey();
                if (key.length() == 0 || key.contains("/") || BAD_KEY.matcher(key).matches()) {
                    throw new DatabaseException("Invalid key: " + key
                            + ". Keys must not contain '/', '.', '#', '$', '[', or ']'");
                }
                Object child = normalize(e.getValue(), now);
                if (child != null) result.put(key, child);
            }
            return result.isEmpty() ? null : result;
        } else if (value instanceof List) {
            Map<String, Object> map = new LinkedHashMap<>();
            List<?> list = (List<?>) value;
            for (int i = 0; i < list.size(); i++) {
                map.put(String.valueOf(i), list.get(i));
            }
            return normalize(map, now);
        } else if (value instanceof Double) {
            double d = (Double) value;
            if (d == Math.rint(d) && Math.abs(d) < 1e15) return (long) d;
        }
        return value;
    }

    /** Stored form to what getValue() answers: Map (key order, or a query's order), List for array-like keys. */
    static Object toJava(Object node) {
        if (!(node instanceof Map)) {
            return node;
        }
        Map<?, ?> map = (Map<?, ?>) node;
        int max = -1;
        boolean array = true;
        for (Object key : map.keySet()) {
            Integer index = intKey((String) key);
            if (index == null || index < 0) {
                array = false;
                break;
            }
            max = Math.max(max, index);
        }
        if (array && max < 2 * map.size()) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i <= max; i++) {
                list.add(toJava(map.get(String.valueOf(i))));
            }
            return list;
        }
        Map<String, Object> result = new LinkedHashMap<>();
        for (Map.Entry<?, ?> e : map.entrySet()) {
            result.put((String) e.getKey(), toJava(e.getValue()));
        }
        return result;
    }

    /** A time-ordered, unique, lexicographically increasing key, as push() makes it. */
    synchronized String pushId() {
        long now = System.currentTimeMillis();
        if (now == lastPushTime) {
            int i = lastRandom.length - 1;
            while (i >= 0 && lastRandom[i] == 63) {
                lastRandom[i--] = 0;
            }
            if (i >= 0) lastRandom[i]++;
        } else {
            for (int i = 0; i < lastRandom.length; i++) {
                lastRandom[i] = random.nextInt(64);
            }
        }
        lastPushTime = now;
        char[] id = new char[20];
        for (int i = 7; i >= 0; i--) {
            id[i] = PUSH_CHARS.charAt((int) (now % 64));
            now /= 64;
        }
        for (int i = 0; i < lastRandom.length; i++) {
            id[8 + i] = PUSH_CHARS.charAt(lastRandom[i]);
        }
        return new String(id);
    }

    static String join(List<String> path) {
        StringBuilder builder = new StringBuilder();
        for (String key : path) {
            if (builder.length() > 0) builder.append('/');
            builder.append(key);
        }
        return builder.toString();
    }
}
