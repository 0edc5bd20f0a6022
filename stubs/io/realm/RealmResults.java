// Stand-in for Realm Java's RealmResults (the served 10.x has another API and needs native libraries).
// Live, as in Realm: the query runs again after the store has changed, so committed changes show.
// Iteration goes over a snapshot of the rows.
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RealmResults<E> extends AbstractList<E> {

    private final RealmQuery<E> query;
    private final String distinctField;
    private final String sortField;
    private final Sort sortOrder;
    private Store.Observer<RealmResults<E>> observer;
    private List<E> rows;
    private long version;

    RealmResults(RealmQuery<E> query, String distinctField, String sortField, Sort sortOrder) {
        this.query = query;
        this.distinctField = distinctField;
        this.sortField = sortField;
        this.sortOrder = sortOrder;
    }

    private List<E> rows() {
        if (rows == null || version != Store.version) {
            rows = query.rows(distinctField, sortField, sortOrder);
            version = Store.version;
        }
        return rows;
    }

    @Override
    public E get(int location) {
        return rows().get(location);
    }

    @Override
    public int size() {
        return rows().size();
    }

    @Override
    public Iterator<E> iterator() {
        return new ArrayList<>(rows()).iterator();
    }

    public E first() {
        if (size() == 0) {
            throw new IndexOutOfBoundsException("No results were found.");
        }
        return get(0);
    }

    public E last() {
        if (size() == 0) {
            throw new IndexOutOfBoundsException("No results were found.");
        }
        return get(size() - 1);
    }

    public RealmResults<E> sort(String fieldName) {
        return sort(fieldName, Sort.ASCENDING);
    }

    public RealmResults<E> sort(String fieldName, Sort sortOrder) {
        return new RealmResults<>(query, distinctField, fieldName, sortOrder);
    }

    public boolean deleteAllFromRealm() {
        if (size() == 0) {
            return false;
        }
        Store.delete(new ArrayList<>(rows()));
        return true;
    }

    /**
     * A null listener is accepted here without a check, unlike Realm, which throws
     * IllegalArgumentException, and no Looper thread is required, while Realm throws
     * IllegalStateException without one.
     */
    public void addChangeListener(OrderedRealmCollectionChangeListener<RealmResults<E>> listener) {
        if (observer == null) {
            observer = new Store.Observer<>(this);
        }
        observer.add(listener);
    }

    public void removeAllChangeListeners() {
        if (observer != null) {
            observer.removeAll();
        }
    }
}
