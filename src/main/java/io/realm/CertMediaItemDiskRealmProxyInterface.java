// Written for the Realm stand-in (stubs/io/realm): the accessor interface the Realm 3.x/4.x
// annotation processor generated for CertMediaItemDisk, a realmGet$/realmSet$ pair per persisted field.
// com.alvenix.certmodule.chat.entity.CertMediaItemDisk implements it over its plain fields.
package io.realm;

public interface CertMediaItemDiskRealmProxyInterface {
    String realmGet$mediaId();
    void realmSet$mediaId(String value);

    int realmGet$kind();
    void realmSet$kind(int value);

    String realmGet$url();
    void realmSet$url(String value);

    long realmGet$width();
    void realmSet$width(long value);

    long realmGet$height();
    void realmSet$height(long value);
}
