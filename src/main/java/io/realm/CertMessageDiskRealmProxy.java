// Written for the Realm stand-in (stubs/io/realm): the name of the managed-object class the Realm
// 3.x/4.x annotation processor generated for CertMessageDisk. The code only compares getClass() with it;
// the stand-in's managed objects are CertMessageDisk instances themselves, so nothing creates one.
package io.realm;

import com.alvenix.certmodule.chat.entity.CertMessageDisk;

public class CertMessageDiskRealmProxy extends CertMessageDisk {
}
