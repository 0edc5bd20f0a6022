// Stand-in for the Facebook SDK (com.facebook, not served): plain stand-in, sign-in always fails; an access token.
package com.facebook;

public final class AccessToken {
    private final String token;

    public AccessToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
