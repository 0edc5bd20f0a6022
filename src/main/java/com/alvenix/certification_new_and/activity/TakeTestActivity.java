package com.alvenix.certification_new_and.activity;

import com.alvenix.certmodule.activity.CertWithAdActivity;

public class TakeTestActivity extends CertWithAdActivity {
}
