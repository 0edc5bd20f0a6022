// Stand-in for Realm Java's RealmObject (the served 10.x has another API and needs native libraries).
package io.realm;

import java.util.Collections;

public abstract class RealmObject implements RealmModel {

    /** False once the object has been deleted from the store; unmanaged objects are valid. */
    public static <E extends RealmModel> boolean isValid(E object) {
        return Store.isValid(object);
    }

    /** Deletes a managed object; links to it become null and lists drop it. */
    public static <E extends RealmModel> void deleteFromRealm(E object) {
        Store.delete(Collections.singletonList(object));
    }
}
