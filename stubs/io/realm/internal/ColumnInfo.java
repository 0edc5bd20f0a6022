// Stand-in for Realm Java's internal ColumnInfo (the served 10.x has another API and needs native
// libraries). A type shell for io/realm/QuestionRealmProxy.java; nothing calls it.
package io.realm.internal;

import io.realm.RealmFieldType;

public abstract class ColumnInfo {

    protected ColumnInfo(int columnCount) {
    }

    protected ColumnInfo(ColumnInfo src, boolean mutable) {
    }

    protected abstract ColumnInfo copy(boolean mutable);

    protected abstract void copy(ColumnInfo src, ColumnInfo dst);

    protected final long addColumnDetails(Table table, String columnName, RealmFieldType columnType) {
        return 0;
    }
}
