// Stand-in for Realm Java's Realm (the served 10.x has another API and needs native libraries).
// Every instance works on the one in-memory store of the process (see Store); close() leaves it
// as it is. Change listeners are called on the committing thread right after the commit.
package io.realm;

import android.content.Context;

import io.realm.internal.Table;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

public class Realm extends BaseRealm {

    public interface Transaction {
        void execute(Realm realm);

        interface OnSuccess {
            void onSuccess();
        }

        interface OnError {
            void onError(Throwable error);
        }
    }

    private Realm() {
    }

    /** Nothing to set up: the store lives in memory. */
    public static void init(Context context) {
    }

    public static Realm getDefaultInstance() {
        return new Realm();
    }

    public void beginTransaction() {
        Store.begin();
    }

    public void commitTransaction() {
        Store.commit();
    }

    public void close() {
    }

    public void deleteAll() {
        List<Object> all = new ArrayList<>();
        for (Class<?> clazz : Store.classes()) {
            all.addAll(Store.rows(clazz));
        }
        Store.delete(all);
    }

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(clazz);
    }

    public <E extends RealmModel> E createObject(Class<E> clazz, Object primaryKeyValue) {
        return Store.create(clazz, primaryKeyValue);
    }

    public <E extends RealmModel> E copyToRealm(E object) {
        return Store.copyToRealm(object, false);
    }

    public <E extends RealmModel> E copyToRealmOrUpdate(E object) {
        return Store.copyToRealm(object, true);
    }

    /** A deep copy that is not managed; objects linked more than once are copied once. */
    public <E extends RealmModel> E copyFromRealm(E object) {
        return Store.copyFromRealm(object, new IdentityHashMap<Object, Object>());
    }

    public <E extends RealmModel> List<E> copyFromRealm(Iterable<E> objects) {
        Map<Object, Object> cache = new IdentityHashMap<>();
        List<E> copies = new ArrayList<>();
        for (E object : objects) {
            copies.add(Store.copyFromRealm(object, cache));
        }
        return copies;
    }

    /** Runs the transaction at once on this thread, then calls onSuccess, or onError if it threw. */
    public void executeTransactionAsync(Transaction transaction, Transaction.OnSuccess onSuccess, Transaction.OnError onError) {
        beginTransaction();
        try {
            transaction.execute(this);
        } catch (Throwable e) {
            Store.abort();
            if (onError != null) {
                onError.onError(e);
            }
            return;
        }
        commitTransaction();
        if (onSuccess != null) {
            onSuccess.onSuccess();
        }
    }

    // Members io/realm/QuestionRealmProxy.java compiles against; nothing calls them.
    <E extends RealmModel> E createObjectInternal(Class<E> clazz, Object primaryKeyValue, boolean acceptDefaultValue, List<String> excludeFields) {
        return createObject(clazz, primaryKeyValue);
    }

    Table getTable(Class<? extends RealmModel> clazz) {
        return null;
    }
}
