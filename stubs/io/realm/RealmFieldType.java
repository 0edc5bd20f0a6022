// Stand-in for Realm Java's RealmFieldType (the served 10.x has another API and needs native
// libraries): the column types io/realm/QuestionRealmProxy.java names.
package io.realm;

public enum RealmFieldType {
    INTEGER,
    FLOAT,
    STRING
}
