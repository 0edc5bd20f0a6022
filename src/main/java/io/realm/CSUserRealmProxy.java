// Written for the Realm stand-in (stubs/io/realm): the name of the managed-object class the Realm
// 3.x/4.x annotation processor generated for CSUser. The code only compares getClass() with it;
// the stand-in's managed objects are CSUser instances themselves, so nothing creates one.
package io.realm;

import com.alvenix.certmodule.entity.CSUser;

public class CSUserRealmProxy extends CSUser {
}
