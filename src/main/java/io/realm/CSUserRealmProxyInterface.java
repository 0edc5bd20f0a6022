// Written for the Realm stand-in (stubs/io/realm): the accessor interface the Realm 3.x/4.x
// annotation processor generated for CSUser, a realmGet$/realmSet$ pair per persisted field.
// com.alvenix.certmodule.entity.CSUser implements it over its plain fields.
package io.realm;

public interface CSUserRealmProxyInterface {
    String realmGet$uid();
    void realmSet$uid(String value);

    String realmGet$email();
    void realmSet$email(String value);

    String realmGet$gender();
    void realmSet$gender(String value);

    String realmGet$name();
    void realmSet$name(String value);

    String realmGet$nick();
    void realmSet$nick(String value);

    String realmGet$profile_pic();
    void realmSet$profile_pic(String value);

    String realmGet$profile_thumb();
    void realmSet$profile_thumb(String value);

    String realmGet$background_pic();
    void realmSet$background_pic(String value);

    String realmGet$background_thumb();
    void realmSet$background_thumb(String value);

    String realmGet$sns_type();
    void realmSet$sns_type(String value);

    boolean realmGet$todayUpdate();
    void realmSet$todayUpdate(boolean value);
}
