// Written for the Realm stand-in (stubs/io/realm): the accessor interface the Realm 3.x/4.x
// annotation processor generated for CertMessageDisk, a realmGet$/realmSet$ pair per persisted field.
// com.alvenix.certmodule.chat.entity.CertMessageDisk implements it over its plain fields.
package io.realm;

import com.alvenix.certmodule.chat.entity.CertMediaItemDisk;
import com.alvenix.certmodule.entity.CSUser;
import com.alvenix.certmodule.entity.Question;

import java.util.Date;

public interface CertMessageDiskRealmProxyInterface {
    String realmGet$messageId();
    void realmSet$messageId(String value);

    int realmGet$kind();
    void realmSet$kind(int value);

    String realmGet$content();
    void realmSet$content(String value);

    Date realmGet$sentDate();
    void realmSet$sentDate(Date value);

    String realmGet$studyGroupId();
    void realmSet$studyGroupId(String value);

    CertMediaItemDisk realmGet$mediaItem();
    void realmSet$mediaItem(CertMediaItemDisk value);

    Question realmGet$question();
    void realmSet$question(Question value);

    CSUser realmGet$sender();
    void realmSet$sender(CSUser value);
}
