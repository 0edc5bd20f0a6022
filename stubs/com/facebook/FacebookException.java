// Stand-in for the Facebook SDK (com.facebook, not served): plain stand-in, sign-in always fails; an SDK error.
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
