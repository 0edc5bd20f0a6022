// Written for the Realm stand-in (stubs/io/realm): the name of the managed-object class the Realm
// 3.x/4.x annotation processor generated for CertGroup. The code only compares getClass() with it;
// the stand-in's managed objects are CertGroup instances themselves, so nothing creates one.
package io.realm;

import com.alvenix.certmodule.entity.event.CertGroup;

public class CertGroupRealmProxy extends CertGroup {
}
