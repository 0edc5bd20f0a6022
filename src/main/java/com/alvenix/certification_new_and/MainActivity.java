package com.alvenix.certification_new_and;

import com.alvenix.certmodule.activity.CertWithAdActivity;

public class MainActivity extends CertWithAdActivity {

    public void changeProject() {
    }

    public void testAnalyticsData() {
    }
}
