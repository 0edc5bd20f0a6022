// Stand-in for Facebook Audience Network (com.facebook.ads, not served): plain stand-in that loads nothing; a load error.
package com.facebook.ads;

public class AdError {
    public static final AdError NO_FILL = new AdError("No fill");

    private final String message;

    public AdError(String message) {
        this.message = message;
    }

    public String getErrorMessage() {
        return message;
    }
}
