package com.alvenix.certmodule.activity;

public class ModifyActivity extends CertActivity {
    public static int REQ_USER_PROFILE_IMAGE_CHANGE = 3001;
    public static int REQ_USER_BACKGROUND_IMAGE_CHANGE = 3002;
    public static String BROADCAST_KEY_TYPE = "type";
    public static String BROADCAST_KEY_VALUE = "value";
}
