// Stand-in for Realm Java's internal SharedRealm (the served 10.x has another API and needs native
// libraries). A type shell for io/realm/QuestionRealmProxy.java; nothing calls it.
package io.realm.internal;

public final class SharedRealm {
    public boolean hasTable(String name) {
        return false;
    }

    public Table getTable(String name) {
        return null;
    }

    public String getPath() {
        return null;
    }
}
