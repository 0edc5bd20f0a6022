// Stand-in for Realm Java's RealmLog (the served 10.x has another API and needs native libraries).
// A type shell for io/realm/QuestionRealmProxy.java.
package io.realm.log;

public final class RealmLog {
    public static void debug(String message, Object... args) {
    }
}
