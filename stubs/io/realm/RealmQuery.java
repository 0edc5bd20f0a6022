// Stand-in for Realm Java's RealmQuery (the served 10.x has another API and needs native libraries).
// Conditions are tested on the model objects' fields by name. Conditions joined by or() form groups
// of and-ed conditions, and beginGroup()/endGroup() nest such a group as one condition, as in Realm.
package io.realm;

import io.realm.annotations.PrimaryKey;

import java.lang.reflect.Field;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

public class RealmQuery<E> {

    private interface Condition {
        boolean test(Object row);
    }

    private interface Test {
        boolean test(Object fieldValue);
    }

    /** Any of the and-ed condition lists holds; no conditions at all means every row. */
    private static final class Group implements Condition {
        final List<List<Condition>> terms = new ArrayList<>();

        Group() {
            terms.add(new ArrayList<Condition>());
        }

        @Override
        public boolean test(Object row) {
            boolean any = false;
            for (List<Condition> term : terms) {
                if (term.isEmpty()) {
                    continue;
                }
                any = true;
                boolean all = true;
                for (Condition condition : term) {
                    all = all && condition.test(row);
                }
                if (all) {
                    return true;
                }
            }
            return !any;
        }
    }

    private final Class<E> clazz;
    private final List<E> list;
    private final Deque<Group> groups = new ArrayDeque<>();
    private int conditions;
    private Object primaryKeyValue;

    RealmQuery(Class<E> clazz) {
        this.clazz = clazz;
        this.list = null;
        groups.push(new Group());
    }

    RealmQuery(List<E> list) {
        this.clazz = null;
        this.list = list;
        groups.push(new Group());
    }

    private RealmQuery<E> add(Condition condition) {
        conditions++;
        List<List<Condition>> terms = groups.peek().terms;
        terms.get(terms.size() - 1).add(condition);
        return this;
    }

    private RealmQuery<E> add(final String fieldName, final Object value, final Test test) {
        // The field is looked up and type-checked only when a row is tested, so a query over no
        // rows raises no type error; Realm checks the field type when the condition is added.
        return add(row -> {
            Field f = Store.field(row.getClass(), fieldName);
            if (value != null && kind(f.getType()) != kind(value.getClass())) {
                throw new IllegalArgumentException("Field '" + fieldName + "': type mismatch. Was "
                        + value.getClass().getSimpleName() + ", expected " + f.getType().getSimpleName() + ".");
            }
            return test.test(Store.get(f, row));
        });
    }

    private static int kind(Class<?> type) {
        if (type == String.class) {
            return 1;
        } else if (type == Date.class) {
            return 2;
        } else if (type == boolean.class || type == Boolean.class) {
            return 3;
        } else if (type.isPrimitive() || Number.class.isAssignableFrom(type)) {
            return 4;
        }
        return 0;
    }

    @SuppressWarnings("unchecked")
    static int compare(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) {
            Number x = (Number) a;
            Number y = (Number) b;
            if (x instanceof Float || x instanceof Double || y instanceof Float || y instanceof Double) {
                return Double.compare(x.doubleValue(), y.doubleValue());
            }
            return Long.compare(x.longValue(), y.longValue());
        }
        return ((Comparable<Object>) a).compareTo(b);
    }

    private RealmQuery<E> equal(String fieldName, final Object value) {
        add(fieldName, value, v -> value == null ? v == null : v != null && compare(v, value) == 0);
        if (conditions == 1 && groups.size() == 1 && clazz != null
                && Store.field(clazz, fieldName).isAnnotationPresent(PrimaryKey.class)) {
            primaryKeyValue = value;
        }
        return this;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return equal(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        return equal(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Long value) {
        return equal(fieldName, value);
    }

    public RealmQuery<E> greaterThan(String fieldName, final Date value) {
        return add(fieldName, value, v -> v != null && compare(v, value) > 0);
    }

    public RealmQuery<E> lessThanOrEqualTo(String fieldName, final Date value) {
        return add(fieldName, value, v -> v != null && compare(v, value) <= 0);
    }

    /** '*' stands for any run of characters and '?' for one character. */
    public RealmQuery<E> like(String fieldName, String value, Case casing) {
        StringBuilder regex = new StringBuilder();
        for (char c : value.toCharArray()) {
            regex.append(c == '*' ? ".*" : c == '?' ? "." : Pattern.quote(String.valueOf(c)));
        }
        // Case folding here covers all Unicode letters, wider than Realm, whose case-insensitive
        // matching is limited to Latin-1 characters.
        int flags = casing == Case.INSENSITIVE ? Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE : 0;
        final Pattern pattern = Pattern.compile(regex.toString(), Pattern.DOTALL | flags);
        return add(fieldName, value, v -> v != null && pattern.matcher((String) v).matches());
    }

    /** An or() with nothing before it in its group joins nothing and is skipped. */
    public RealmQuery<E> or() {
        List<List<Condition>> terms = groups.peek().terms;
        if (!terms.get(terms.size() - 1).isEmpty()) {
            terms.add(new ArrayList<Condition>());
        }
        return this;
    }

    public RealmQuery<E> beginGroup() {
        groups.push(new Group());
        return this;
    }

    public RealmQuery<E> endGroup() {
        if (groups.size() == 1) {
            throw new IllegalStateException("endGroup() without beginGroup().");
        }
        return add(groups.pop());
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(this, null, null, null);
    }

    public RealmResults<E> findAllSorted(String fieldName, Sort sortOrder) {
        return new RealmResults<>(this, null, fieldName, sortOrder);
    }

    /** Keeps the first row of each value of the field. */
    public RealmResults<E> distinct(String fieldName) {
        return new RealmResults<>(this, fieldName, null, null);
    }

    public E findFirst() {
        List<E> rows = rows(null, null, null);
        return rows.isEmpty() ? null : rows.get(0);
    }

    @SuppressWarnings("unchecked")
    List<E> rows(String distinctField, final String sortField, Sort sortOrder) {
        Condition root = groups.getLast();
        List<?> source;
        if (list != null) {
            source = new ArrayList<>(list);
        } else {
            // Just equalTo(primary key): look the key up. A miss still scans, for the type check.
            source = conditions == 1 && primaryKeyValue != null ? Store.find(clazz, primaryKeyValue) : null;
            if (source == null || source.isEmpty()) {
                source = Store.rows(clazz);
            }
        }
        List<E> rows = new ArrayList<>();
        Set<Object> seen = new HashSet<>();
        for (Object row : source) {
            if (root.test(row) && (distinctField == null
                    || seen.add(Store.get(Store.field(row.getClass(), distinctField), row)))) {
                rows.add((E) row);
            }
        }
        if (sortField != null) {
            final int sign = sortOrder == Sort.DESCENDING ? -1 : 1;
            Collections.sort(rows, (a, b) -> {
                Object x = Store.get(Store.field(a.getClass(), sortField), a);
                Object y = Store.get(Store.field(b.getClass(), sortField), b);
                int c = x == null ? (y == null ? 0 : -1) : y == null ? 1 : compare(x, y);
                return sign * c;
            });
        }
        return rows;
    }
}
