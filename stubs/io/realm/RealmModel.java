// Stand-in for Realm Java's RealmModel (the served 10.x has another API and needs native libraries):
// the marker interface of the model classes.
package io.realm;

public interface RealmModel {
}
