package com.alvenix.certification_new_and;

import com.alvenix.certmodule.activity.CertActivity;

public class EventSelectActivity extends CertActivity {
}
