// Stand-in for Realm Java's internal OsObject (the served 10.x has another API and needs native
// libraries). A type shell for io/realm/QuestionRealmProxy.java; nothing calls it.
package io.realm.internal;

public final class OsObject {
    public static long createRowWithPrimaryKey(Table table, Object primaryKeyValue) {
        return 0;
    }
}
