/*
 * Application start-up for the whole app: the module's own set-up runs first, then Realm is
 * initialised before any activity queries the local database.
 */
package com.alvenix.certification_new_and.Application;

import com.alvenix.certmodule.CertModuleApplication;

import io.realm.Realm;

public class CertApplication extends CertModuleApplication {

    public static CertApplication getInstance() {
        return (CertApplication) CertModuleApplication.getInstance();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Realm.init(this);
    }
}
