// Stand-in for Firebase Realtime Database's Query (not served): ordering (orderByChild/Key/Value,
// in Firebase's order: null, false, true, numbers, strings, objects; ties by key), range
// (startAt/endAt/equalTo) and limitToLast over the in-memory tree, and the listeners on it.
// removeEventListener on a plain reference removes the listener from every query at that path.
package com.google.firebase.database;

import com.google.firebase.internal.LocalTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Query {
    private static final int BY_PRIORITY = 0, BY_CHILD = 1, BY_KEY = 2, BY_VALUE = 3;

    final FirebaseDatabase db;
    final List<String> path;
    private final Spec spec;

    Query(FirebaseDatabase db, List<String> path, Spec spec) {
        this.db = db;
        this.path = Collections.unmodifiableList(new ArrayList<>(path));
        this.spec = spec;
    }

    /**
     * Any earlier order is replaced here, whereas the real Query throws IllegalArgumentException
     * when an orderBy method is called on a query that already has an order; orderByKey and
     * orderByValue below behave the same way.
     */
    public Query orderByChild(String path) {
        Spec s = spec.copy();
        s.order = BY_CHILD;
        s.child = FirebaseDatabase.parse(path, false);
        return new Query(db, this.path, s);
    }

    public Query orderByKey() {
        Spec s = spec.copy();
        s.order = BY_KEY;
        return new Query(db, path, s);
    }

    public Query orderByValue() {
        Spec s = spec.copy();
        s.order = BY_VALUE;
        return new Query(db, path, s);
    }

    public Query startAt(double value) {
        return bound(true, value);
    }

    public Query endAt(String value) {
        return bound(false, value);
    }

    public Query equalTo(String value) {
        return bound(true, value).bound(false, value);
    }

    public Query equalTo(double value) {
        return bound(true, value).bound(false, value);
    }

    /**
     * A second startAt or endAt, or one that overlaps equalTo, replaces the earlier bound here,
     * whereas the real Query throws IllegalArgumentException when a start or end is set twice.
     */
    private Query bound(boolean start, Object value) {
        Spec s = spec.copy();
        if (start) {
            s.hasStart = true;
            s.start = value;
        } else {
            s.hasEnd = true;
            s.end = value;
        }
        return new Query(db, path, s);
    }

    /**
     * Any value is accepted here, and a second call replaces the first: zero or below means no
     * limit (see keys). The real Query throws IllegalArgumentException when the limit is not
     * positive or a limit is already set.
     */
    public Query limitToLast(int limit) {
        Spec s = spec.copy();
        s.limit = limit;
        return new Query(db, path, s);
    }

    public void addListenerForSingleValueEvent(final ValueEventListener listener) {
        LocalTask.post(new Runnable() {
            @Override
            public void run() {
                Object value;
                synchronized (db) {
                    value = view(db.read(path));
                }
                listener.onDataChange(new DataSnapshot(ref(), value));
            }
        });
    }

    /**
     * onCancelled is never called on any listener in this stub, whereas the real client calls it
     * when a read is refused, for example by security rules.
     */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        register(new Registration(this, listener, null));
        return listener;
    }

    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        register(new Registration(this, null, listener));
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        unregister(listener);
    }

    public void removeEventListener(ChildEventListener listener) {
        unregister(listener);
    }

    private void register(Registration registration) {
        synchronized (db) {
            db.registrations.add(registration);
            registration.update();
        }
    }

    private void unregister(Object listener) {
        synchronized (db) {
            for (Registration r : new ArrayList<>(db.registrations)) {
                if ((r.value == listener || r.child == listener) && r.query.path.equals(path)
                        && (spec.isDefault() || r.query.spec.toString().equals(spec.toString()))) {
                    r.active = false;
                    db.registrations.remove(r);
                }
            }
        }
    }

    DatabaseReference ref() {
        return new DatabaseReference(db, path);
    }

    /** What a value listener sees: the node itself, or for a query the matching children in order. */
    Object view(Object node) {
        if (spec.isDefault()) {
            return node;
        }
        Map<String, Object> children = new LinkedHashMap<>();
        for (String key : keys(node)) {
            children.put(key, ((Map<?, ?>) node).get(key));
        }
        return children.isEmpty() ? null : children;
    }

    /** The keys of the children in the query, in its order. */
    List<String> keys(Object node) {
        List<String> keys = new ArrayList<>();
        if (!(node instanceof Map)) {
            return keys;
        }
        final Map<?, ?> children = (Map<?, ?>) node;
        for (Map.Entry<?, ?> e : children.entrySet()) {
            String key = (String) e.getKey();
            if ((!spec.hasStart || compareTo(key, e.getValue(), spec.start, true) >= 0)
                    && (!spec.hasEnd || compareTo(key, e.getValue(), spec.end, false) <= 0)) {
                keys.add(key);
            }
        }
        if (spec.order != BY_KEY) {
            Collections.sort(keys, new Comparator<String>() {
                @Override
                public int compare(String a, String b) {
                    int c = compareValues(index(a, children.get(a)), index(b, children.get(b)));
                    return c != 0 ? c : FirebaseDatabase.KEYS.compare(a, b);
                }
            });
        }
        if (spec.limit > 0 && keys.size() > spec.limit) {
            keys = keys.subList(keys.size() - spec.limit, keys.size());
        }
        return new ArrayList<>(keys);
    }

    private Object index(String key, Object child) {
        if (spec.order == BY_KEY) {
            return key;
        } else if (spec.order == BY_VALUE) {
            return child;
        } else if (spec.order == BY_CHILD) {
            for (String k : spec.child) {
                child = child instanceof Map ? ((Map<?, ?>) child).get(k) : null;
            }
            return child;
        }
        return null;
    }

    /** A child against a bound; a bound sits before every key of its value at the start, after them at the end. */
    private int compareTo(String key, Object child, Object bound, boolean start) {
        if (spec.order == BY_KEY) {
            // Under key order a numeric bound is compared as its string here, while the real Query
            // throws IllegalArgumentException for a non-string bound with orderByKey.
            return FirebaseDatabase.KEYS.compare(key, String.valueOf(bound));
        }
        int c = compareValues(index(key, child), bound);
        return c != 0 ? c : (start ? 1 : -1);
    }

    private static int rank(Object value) {
        if (value == null) return 0;
        if (value instanceof Boolean) return (Boolean) value ? 2 : 1;
        if (value instanceof Number) return 3;
        if (value instanceof String) return 4;
        return 5;
    }

    static int compareValues(Object a, Object b) {
        int c = rank(a) - rank(b);
        if (c != 0) {
            return c;
        } else if (a instanceof Long && b instanceof Long) {
            return ((Long) a).compareTo((Long) b);
        } else if (a instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        } else if (a instanceof String) {
            return ((String) a).compareTo((String) b);
        }
        return 0;
    }

    static final class Spec implements Cloneable {
        int order = BY_PRIORITY;
        List<String> child;
        boolean hasStart, hasEnd;
        Object start, end;
        int limit;

        Spec copy() {
            try {
                return (Spec) clone();
            } catch (CloneNotSupportedException e) {
                throw new AssertionError(e);
            }
        }

        boolean isDefault() {
            return order == BY_PRIORITY && !hasStart && !hasEnd && limit == 0;
        }

        @Override
        public String toString() {
            return order + " " + child + " " + (hasStart ? start : "") + " " + (hasEnd ? end : "") + " " + limit;
        }
    }

    /** A listener added to a query; it raises the events for each change of what the query sees. */
    static final class Registration {
        final Query query;
        final ValueEventListener value;
        final ChildEventListener child;
        boolean active = true;
        private boolean started;
        private Object last;
        private List<String> lastKeys = new ArrayList<>();

        Registration(Query query, ValueEventListener value, ChildEventListener child) {
            this.query = query;
            this.value = value;
            this.child = child;
        }

        /** Called with the database locked, when added and after every write. */
        void update() {
            Object node = query.db.read(query.path);
            if (value != null) {
                final Object view = query.view(node);
                if (started && (view == null ? last == null : view.equals(last))) {
                    return;
                }
                started = true;
                last = view;
                post(new Runnable() {
                    @Override
                    public void run() {
                        value.onDataChange(new DataSnapshot(query.ref(), view));
                    }
                });
                return;
            }
            List<String> keys = query.keys(node);
            Map<?, ?> before = last instanceof Map ? (Map<?, ?>) last : Collections.emptyMap();
            Map<?, ?> after = node instanceof Map ? (Map<?, ?>) node : Collections.emptyMap();
            for (String key : lastKeys) {
                if (!keys.contains(key)) {
                    final DataSnapshot snapshot = snapshot(key, before.get(key));
                    post(new Runnable() {
                        @Override
                        public void run() {
                            child.onChildRemoved(snapshot);
                        }
                    });
                }
            }
            for (int i = 0; i < keys.size(); i++) {
                String key = keys.get(i);
                final DataSnapshot snapshot = snapshot(key, after.get(key));
                final String previous = i == 0 ? null : keys.get(i - 1);
                if (!lastKeys.contains(key)) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            child.onChildAdded(snapshot, previous);
                        }
                    });
                } else if (!after.get(key).equals(before.get(key))) {
                    int j = lastKeys.indexOf(key);
                    if (previous == null ? j != 0 : j == 0 || !previous.equals(lastKeys.get(j - 1))) {
                        post(new Runnable() {
                            @Override
                            public void run() {
                                child.onChildMoved(snapshot, previous);
                            }
                        });
                    }
                    post(new Runnable() {
                        @Override
                        public void run() {
                            child.onChildChanged(snapshot, previous);
                        }
                    });
                }
            }
            last = node;
            lastKeys = keys;
        }

        private DataSnapshot snapshot(String key, Object node) {
            List<String> path = new ArrayList<>(query.path);
            path.add(key);
            return new DataSnapshot(new DatabaseReference(query.db, path), node);
        }

        /** Runs on the main thread unless the listener was removed in the meantime. */
        private void post(final Runnable event) {
            LocalTask.post(new Runnable() {
                @Override
                public void run() {
                    if (active) event.run();
                }
            });
        }
    }
}
