// Written for the Realm stand-in (stubs/io/realm): the name of the managed-object class the Realm
// 3.x/4.x annotation processor generated for Subject. The code only compares getClass() with it;
// the stand-in's managed objects are Subject instances themselves, so nothing creates one.
package io.realm;

import com.alvenix.certmodule.entity.event.Subject;

public class SubjectRealmProxy extends Subject {
}
