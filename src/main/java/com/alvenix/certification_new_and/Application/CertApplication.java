package com.alvenix.certification_new_and.Application;

import com.alvenix.certmodule.CertModuleApplication;

public class CertApplication extends CertModuleApplication {

    public static CertApplication getInstance() {
        return (CertApplication) CertModuleApplication.getInstance();
    }
}
