// Stand-in for Realm Java's RealmSchema (the served 10.x has another API and needs native libraries).
// A type shell for io/realm/QuestionRealmProxy.java; nothing calls it.
package io.realm;

import io.realm.internal.ColumnInfo;

final class RealmSchema {

    ColumnInfo getColumnInfo(Class<? extends RealmModel> clazz) {
        return null;
    }
}
