// Stand-in for Realm Java's OrderedRealmCollectionChangeListener (the served 10.x has another API
// and needs native libraries).
package io.realm;

public interface OrderedRealmCollectionChangeListener<T> {
    void onChange(T collection, OrderedCollectionChangeSet changeSet);
}
