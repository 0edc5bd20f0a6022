// Written for the Realm stand-in (stubs/io/realm): the name of the managed-object class the Realm
// 3.x/4.x annotation processor generated for StudyGroup. The code only compares getClass() with it;
// the stand-in's managed objects are StudyGroup instances themselves, so nothing creates one.
package io.realm;

import com.alvenix.certmodule.chat.entity.StudyGroup;

public class StudyGroupRealmProxy extends StudyGroup {
}
