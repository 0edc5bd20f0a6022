// Written for the Realm stand-in (stubs/io/realm): the accessor interface the Realm 3.x/4.x
// annotation processor generated for CertSenderDisk, a realmGet$/realmSet$ pair per persisted field.
// com.alvenix.certmodule.chat.entity.CertSenderDisk implements it over its plain fields.
package io.realm;

public interface CertSenderDiskRealmProxyInterface {
    String realmGet$id();
    void realmSet$id(String value);

    String realmGet$displayName();
    void realmSet$displayName(String value);
}
