// Stand-in for Realm Java's RealmList (the served 10.x has another API and needs native libraries).
// An unmanaged list is a plain list. A managed one belongs to a stored object: it changes only inside
// a transaction, and an element added to it is stored first (by its primary key), as in Realm.
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class RealmList<E> extends AbstractList<E> {

    final List<E> items = new ArrayList<>();
    boolean managed;
    private Store.Observer<RealmList<E>> observer;

    public RealmList() {
    }

    @Override
    public E get(int location) {
        return items.get(location);
    }

    @Override
    public int size() {
        return items.size();
    }

    @Override
    public void add(int location, E object) {
        if (managed) {
            object = Store.copyToRealm(object, true);
        }
        items.add(location, object);
        Store.version++;
    }

    @Override
    public E remove(int location) {
        if (managed) {
            Store.checkInTransaction();
        }
        E removed = items.remove(location);
        Store.version++;
        return removed;
    }

    public RealmQuery<E> where() {
        return new RealmQuery<>(this);
    }

    public void addChangeListener(OrderedRealmCollectionChangeListener<RealmList<E>> listener) {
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
