// Stand-in for Crashlytics (com.crashlytics.android, not served): plain stand-in, reports nothing.
package com.crashlytics.android;

public class Crashlytics {
    public static void logException(Throwable throwable) {
    }

    public static void setString(String key, String value) {
    }
}
