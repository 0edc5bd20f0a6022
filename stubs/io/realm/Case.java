// Stand-in for Realm Java's Case (the served 10.x has another API and needs native libraries).
package io.realm;

public enum Case {
    SENSITIVE,
    INSENSITIVE
}
