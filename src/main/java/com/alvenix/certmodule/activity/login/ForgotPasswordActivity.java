package com.alvenix.certmodule.activity.login;

import com.alvenix.certmodule.activity.CertActivity;

public class ForgotPasswordActivity extends CertActivity {
}
