// Stand-in for Realm Java (the served 10.x has another API and needs native libraries): the one
// in-memory store shared by every Realm instance of the process. Each model class has a table of
// its objects keyed by the @PrimaryKey value; a managed object is the stored instance itself, so a
// field written on it inside a transaction stays written. commitTransaction() links the objects
// that stored objects point to and calls the change listeners.
package io.realm;

import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.locks.ReentrantLock;

final class Store {

    private static final Map<Class<?>, LinkedHashMap<Object, Object>> tables = new HashMap<>();
    private static final Map<Class<?>, Map<String, Field>> fields = new HashMap<>();
    private static final Map<Object, Boolean> managed = new IdentityHashMap<>();
    private static final Set<Object> deleted = Collections.newSetFromMap(new WeakHashMap<Object, Boolean>());
    private static final ReentrantLock writeLock = new ReentrantLock();
    private static final List<Observer<?>> observers = new ArrayList<>();

    /** Raised on every change, so live results know when to query again. */
    static long version;

    private Store() {
    }

    static synchronized Map<String, Field> fields(Class<?> clazz) {
        Map<String, Field> map = fields.get(clazz);
        if (map == null) {
            map = new LinkedHashMap<>();
            for (Field f : clazz.getDeclaredFields()) {
                int modifiers = f.getModifiers();
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || f.isSynthetic()
                        || f.isAnnotationPresent(Ignore.class)) {
                    continue;
                }
                f.setAccessible(true);
                map.put(f.getName(), f);
            }
            fields.put(clazz, map);
        }
        return map;
    }

    static Field field(Class<?> clazz, String name) {
        Field f = fields(clazz).get(name);
        if (f == null) {
            throw new IllegalArgumentException("Invalid field name: '" + name + "' in " + clazz.getSimpleName());
        }
        return f;
    }

    static Object get(Field f, Object obj) {
        try {
            return f.get(obj);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void set(Field f, Object obj, Object value) {
        try {
            f.set(obj, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean isLink(Field f) {
        return RealmModel.class.isAssignableFrom(f.getType()) || f.getType() == RealmList.class;
    }

    private static Object key(Object obj) {
        Object key = obj;
        for (Field f : fields(obj.getClass()).values()) {
            if (f.isAnnotationPresent(PrimaryKey.class)) {
                key = get(f, obj);
            }
        }
        return normalKey(key);
    }

    private static Object normalKey(Object key) {
        if (key instanceof Integer || key instanceof Short || key instanceof Byte) {
            return ((Number) key).longValue();
        }
        return key;
    }

    /** The stored object with this primary key, as a list of none or one. */
    static List<Object> find(Class<?> clazz, Object primaryKeyValue) {
        Object row = table(clazz).get(normalKey(primaryKeyValue));
        return row == null ? Collections.emptyList() : Collections.singletonList(row);
    }

    private static LinkedHashMap<Object, Object> table(Class<?> clazz) {
        LinkedHashMap<Object, Object> table = tables.get(clazz);
        if (table == null) {
            table = new LinkedHashMap<>();
            tables.put(clazz, table);
        }
        return table;
    }

    static List<Class<?>> classes() {
        return new ArrayList<Class<?>>(tables.keySet());
    }

    static List<Object> rows(Class<?> clazz) {
        return new ArrayList<>(table(clazz).values());
    }

    private static <E> E newInstance(Class<E> clazz) {
        try {
            Constructor<E> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    static boolean isManaged(Object obj) {
        return managed.containsKey(obj);
    }

    static boolean isValid(Object obj) {
        return !deleted.contains(obj);
    }

    static boolean inTransaction() {
        return writeLock.isHeldByCurrentThread();
    }

    static void checkInTransaction() {
        if (!inTransaction()) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
    }

    static void begin() {
        if (inTransaction()) {
            throw new IllegalStateException("The Realm is already in a write transaction.");
        }
        writeLock.lock();
    }

    static void commit() {
        checkInTransaction();
        try {
            linkStoredObjects();
        } finally {
            version++;
            writeLock.unlock();
        }
        // Listeners are called here, synchronously on the committing thread before commit returns,
        // unlike Realm, which delivers change notifications later through each listening thread's
        // Looper.
        for (Observer<?> observer : new ArrayList<>(observers)) {
            observer.check();
        }
    }

    /** Ends a transaction whose body threw. Written fields can't be rolled back here. */
    static void abort() {
        version++;
        writeLock.unlock();
    }

    static <E> E create(Class<E> clazz, Object primaryKeyValue) {
        checkInTransaction();
        E obj = newInstance(clazz);
        for (Field f : fields(clazz).values()) {
            if (f.isAnnotationPresent(PrimaryKey.class)) {
                set(f, obj, primaryKeyValue);
            } else if (f.getType() == RealmList.class) {
                set(f, obj, managedList(null, null, true, null));
            }
        }
        Object key = key(obj);
        if (table(clazz).containsKey(key)) {
            throw new IllegalArgumentException("Primary key value already exists: " + key);
        }
        table(clazz).put(key, obj);
        managed.put(obj, Boolean.TRUE);
        version++;
        return obj;
    }

    @SuppressWarnings("unchecked")
    static <E> E copyToRealm(E obj, boolean update) {
        checkInTransaction();
        if (obj == null) {
            throw new IllegalArgumentException("Null objects cannot be copied into Realm.");
        }
        return (E) copyIn(obj, update, new IdentityHashMap<Object, Object>());
    }

    /** Stores obj and the objects it links to, or updates the stored ones with the same key. */
    private static Object copyIn(Object obj, boolean update, Map<Object, Object> cache) {
        if (managed.containsKey(obj)) {
            return obj;
        }
        Object target = cache.get(obj);
        if (target != null) {
            return target;
        }
        LinkedHashMap<Object, Object> table = table(obj.getClass());
        Object key = key(obj);
        target = table.get(key);
        if (target != null && !update) {
            throw new IllegalArgumentException("Primary key value already exists: " + key);
        }
        if (target == null) {
            target = newInstance(obj.getClass());
            table.put(key, target);
            managed.put(target, Boolean.TRUE);
        }
        cache.put(obj, target);
        for (Field f : fields(obj.getClass()).values()) {
            Object value = get(f, obj);
            if (f.getType() == RealmList.class) {
                value = managedList(get(f, target), (List<?>) value, update, cache);
            } else if (value instanceof RealmModel) {
                value = copyIn(value, update, cache);
            } else if (value instanceof Date) {
                value = new Date(((Date) value).getTime());
            }
            set(f, target, value);
        }
        version++;
        return target;
    }

    /** A stored object's list: the one it has if that is managed, filled with stored elements. */
    @SuppressWarnings("unchecked")
    private static RealmList<Object> managedList(Object current, List<?> source, boolean update, Map<Object, Object> cache) {
        RealmList<Object> list = current instanceof RealmList && ((RealmList<?>) current).managed
                ? (RealmList<Object>) current : new RealmList<Object>();
        List<Object> elements = new ArrayList<>();
        if (source != null) {
            for (Object element : source) {
                elements.add(copyIn(element, update, cache));
            }
        }
        list.items.clear();
        list.items.addAll(elements);
        list.managed = true;
        return list;
    }

    /** Objects or lists set on stored objects during the transaction are stored too, as in Realm. */
    private static void linkStoredObjects() {
        Map<Object, Object> cache = new IdentityHashMap<>();
        for (Class<?> clazz : new ArrayList<>(tables.keySet())) {
            for (Field f : fields(clazz).values()) {
                if (!isLink(f)) {
                    continue;
                }
                for (Object obj : rows(clazz)) {
                    Object value = get(f, obj);
                    if (f.getType() == RealmList.class) {
                        if (value == null || !((RealmList<?>) value).managed) {
                            set(f, obj, managedList(value, (List<?>) value, true, cache));
                        }
                    } else if (value != null && !managed.containsKey(value)) {
                        set(f, obj, copyIn(value, true, cache));
                    }
                }
            }
        }
    }

    static void delete(Collection<?> objects) {
        checkInTransaction();
        Set<Object> gone = Collections.newSetFromMap(new IdentityHashMap<Object, Boolean>());
        for (Object obj : objects) {
            if (managed.remove(obj) == null) {
                throw new IllegalArgumentException("Object not managed by Realm, so it cannot be removed.");
            }
            table(obj.getClass()).remove(key(obj));
            deleted.add(obj);
            gone.add(obj);
        }
        // Links to a deleted object become null and lists drop it.
        for (Class<?> clazz : tables.keySet()) {
            for (Field f : fields(clazz).values()) {
                if (!isLink(f)) {
                    continue;
                }
                for (Object obj : tables.get(clazz).values()) {
                    Object value = get(f, obj);
                    if (value instanceof RealmList) {
                        ((RealmList<?>) value).items.removeIf(gone::contains);
                    } else if (gone.contains(value)) {
                        set(f, obj, null);
                    }
                }
            }
        }
        version++;
    }

    @SuppressWarnings("unchecked")
    static <E> E copyFromRealm(E obj, Map<Object, Object> cache) {
        if (!managed.containsKey(obj)) {
            throw new IllegalArgumentException("Only valid managed objects can be copied from Realm.");
        }
        return (E) copyOut(obj, cache);
    }

    private static Object copyOut(Object obj, Map<Object, Object> cache) {
        if (obj == null) {
            return null;
        }
        Object copy = cache.get(obj);
        if (copy != null) {
            return copy;
        }
        copy = newInstance(obj.getClass());
        cache.put(obj, copy);
        for (Field f : fields(obj.getClass()).values()) {
            Object value = get(f, obj);
            if (value instanceof RealmList) {
                RealmList<Object> list = new RealmList<>();
                for (Object element : (List<?>) value) {
                    list.items.add(copyOut(element, cache));
                }
                value = list;
            } else if (value instanceof RealmModel) {
                value = copyOut(value, cache);
            } else if (value instanceof Date) {
                value = new Date(((Date) value).getTime());
            }
            set(f, copy, value);
        }
        return copy;
    }

    /** The listeners of one RealmResults or RealmList, and what it held when they were last called. */
    static final class Observer<T extends List<?>> {
        private final T collection;
        private final List<OrderedRealmCollectionChangeListener<T>> listeners = new ArrayList<>();
        private List<Object> rows;
        private List<List<Object>> values;

        Observer(T collection) {
            this.collection = collection;
        }

        void add(OrderedRealmCollectionChangeListener<T> listener) {
            if (listeners.isEmpty()) {
                snapshot();
                observers.add(this);
            }
            listeners.add(listener);
        }

        void removeAll() {
            listeners.clear();
            observers.remove(this);
        }

        private void snapshot() {
            rows = new ArrayList<Object>(collection);
            values = new ArrayList<>();
            for (Object row : rows) {
                List<Object> rowValues = new ArrayList<>();
                for (Field f : fields(row.getClass()).values()) {
                    Object value = get(f, row);
                    if (value instanceof List) {
                        value = new ArrayList<Object>((List<?>) value);
                    } else if (value instanceof Date) {
                        value = new Date(((Date) value).getTime());
                    }
                    rowValues.add(value);
                }
                values.add(rowValues);
            }
        }

        void check() {
            List<Object> oldRows = rows;
            List<List<Object>> oldValues = values;
            snapshot();
            ChangeSet changeSet = ChangeSet.diff(oldRows, oldValues, rows, values);
            if (changeSet != null) {
                for (OrderedRealmCollectionChangeListener<T> listener : new ArrayList<>(listeners)) {
                    listener.onChange(collection, changeSet);
                }
            }
        }
    }

    /**
     * Rows that keep their order (the longest common subsequence) count as kept, and as changed if
     * a field differs; every other old row is a deletion and every other new row an insertion, so a
     * moved row is both. Deletions index the old rows, insertions and changes the new ones.
     */
    private static final class ChangeSet implements OrderedCollectionChangeSet {
        private final Range[] deletions;
        private final Range[] insertions;
        private final Range[] changes;

        private ChangeSet(Range[] deletions, Range[] insertions, Range[] changes) {
            this.deletions = deletions;
            this.insertions = insertions;
            this.changes = changes;
        }

        static ChangeSet diff(List<Object> oldRows, List<List<Object>> oldValues, List<Object> newRows, List<List<Object>> newValues) {
            int n = oldRows.size();
            int m = newRows.size();
            int[][] common = new int[n + 1][m + 1];
            for (int i = n - 1; i >= 0; i--) {
                for (int j = m - 1; j >= 0; j--) {
                    common[i][j] = oldRows.get(i) == newRows.get(j)
                            ? common[i + 1][j + 1] + 1 : Math.max(common[i + 1][j], common[i][j + 1]);
                }
            }
            List<Integer> deleted = new ArrayList<>();
            List<Integer> inserted = new ArrayList<>();
            List<Integer> changed = new ArrayList<>();
            int i = 0;
            int j = 0;
            while (i < n || j < m) {
                if (i < n && j < m && oldRows.get(i) == newRows.get(j)) {
                    if (!oldValues.get(i).equals(newValues.get(j))) {
                        changed.add(j);
                    }
                    i++;
                    j++;
                } else if (j == m || (i < n && common[i + 1][j] >= common[i][j + 1])) {
                    deleted.add(i++);
                } else {
                    inserted.add(j++);
                }
            }
            if (deleted.isEmpty() && inserted.isEmpty() && changed.isEmpty()) {
                return null;
            }
            return new ChangeSet(ranges(deleted), ranges(inserted), ranges(changed));
        }

        private static Range[] ranges(List<Integer> indices) {
            List<Range> ranges = new ArrayList<>();
            int k = 0;
            while (k < indices.size()) {
                int start = indices.get(k);
                int length = 1;
                while (k + length < indices.size() && indices.get(k + length) == start + length) {
                    length++;
                }
                ranges.add(new Range(start, length));
                k += length;
            }
            return ranges.toArray(new Range[0]);
        }

        @Override
        public Range[] getDeletionRanges() {
            return deletions;
        }

        @Override
        public Range[] getInsertionRanges() {
            return insertions;
        }

        @Override
        public Range[] getChangeRanges() {
            return changes;
        }
    }
}
