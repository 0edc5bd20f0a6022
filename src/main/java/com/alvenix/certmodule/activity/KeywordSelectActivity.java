package com.alvenix.certmodule.activity;

public class KeywordSelectActivity extends CertActivity {
}
