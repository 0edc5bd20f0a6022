// Stand-in for Realm Java's Sort (the served 10.x has another API and needs native libraries).
package io.realm;

public enum Sort {
    ASCENDING,
    DESCENDING
}
