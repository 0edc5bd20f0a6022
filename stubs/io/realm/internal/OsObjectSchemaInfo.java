// Stand-in for Realm Java's internal OsObjectSchemaInfo (the served 10.x has another API and needs native
// libraries). A type shell for io/realm/QuestionRealmProxy.java; nothing calls it.
package io.realm.internal;

import io.realm.RealmFieldType;

public final class OsObjectSchemaInfo {

    public static final class Builder {
        public Builder(String className) {
        }

        public Builder addProperty(String name, RealmFieldType type, boolean isPrimaryKey, boolean isIndexed, boolean isRequired) {
            return this;
        }

        public OsObjectSchemaInfo build() {
            return new OsObjectSchemaInfo();
        }
    }
}
