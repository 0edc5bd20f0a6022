// Stand-in for Realm Java's RealmException (the served 10.x has another API and needs native libraries).
package io.realm.exceptions;

public class RealmException extends RuntimeException {
    public RealmException(String detailMessage) {
        super(detailMessage);
    }
}
