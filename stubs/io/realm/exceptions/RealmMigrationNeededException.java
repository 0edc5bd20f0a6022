// Stand-in for Realm Java's RealmMigrationNeededException (the served 10.x has another API and needs
// native libraries).
package io.realm.exceptions;

public class RealmMigrationNeededException extends RuntimeException {
    public RealmMigrationNeededException(String canonicalRealmPath, String detailMessage) {
        super(detailMessage);
    }
}
